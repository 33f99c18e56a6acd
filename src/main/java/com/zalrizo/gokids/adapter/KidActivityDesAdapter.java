/*
 * Lists one kid's activities in a RecyclerView, with one row per entry in kid.getActivities()
 * showing its title, institution and address. Tapping a row opens KidsActivity in its kid-activity
 * fragment mode, passing that activity and the whole kid as extras. The kid is held by reference,
 * so the count and the rows follow its activity list at the moment each one is read.
 * getActivities() must not be null, because getItemCount calls size() on it with no check.
 */
package com.zalrizo.gokids.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.ui.activity.KidsActivity;


public class KidActivityDesAdapter extends RecyclerView.Adapter<KidActivityDesAdapter.ActivityViewHolder> {

    private Context context;
    /**
     * Provides both the rows and the extra sent on a tap. The caller must pass a kid whose
     * activity list is non-null.
     */
    private Kid kid;

    public KidActivityDesAdapter(Context context, Kid kid) {
        this.context = context;
        this.kid = kid;
    }

    @Override
    public ActivityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ActivityViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_kid_activity, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ActivityViewHolder activityViewHolder, final int position) {
        // A null field clears the text, so a recycled row shows nothing of another activity.
        if(kid.getActivities().get(position).getTitle() != null){
            activityViewHolder.titleText.setText(kid.getActivities().get(position).getTitle());
        } else {
            activityViewHolder.titleText.setText("");
        }
        if(kid.getActivities().get(position).getInsitution() != null){
            activityViewHolder.insitutionText.setText(kid.getActivities().get(position).getInsitution());
        } else {
            activityViewHolder.insitutionText.setText("");
        }
        if(kid.getActivities().get(position).getAddress() != null){
            activityViewHolder.addressText.setText(kid.getActivities().get(position).getAddress());
        } else {
            activityViewHolder.addressText.setText("");
        }

        // The listener is replaced on each bind, so a recycled row opens its current activity and
        // not the one it held before.
        activityViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KidsActivity.class);
                intent.putExtra("fragmentType", KidsActivity.fragmentTypeKidActivity);
                // position is the index captured when the row was bound. If the list changes
                // without a rebind, the tap sends whatever activity is now at that index.
                intent.putExtra("KidActivity", kid.getActivities().get(position));
                // putExtra accepts these objects only because the activity and Kid types are
                // Serializable or Parcelable.
                intent.putExtra("KidInfo", kid);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return kid.getActivities().size();
    }

    /**
     * Looks up the row's views once for each inflated layout, so binding only sets text and
     * listeners.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder{
        private TextView titleText, insitutionText, addressText;
        private LinearLayout parentLayout;
        public ActivityViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            insitutionText = itemView.findViewById(R.id.insitutionText);
            addressText = itemView.findViewById(R.id.addressText);
            parentLayout = itemView.findViewById(R.id.parentLayout);
        }
    }
}
