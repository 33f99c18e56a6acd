/*
 * Binds the same activity row layout and fields as KidActivityDesAdapter, but a tap reports the
 * row's index to the AppItemClick callback instead of starting an activity. The caller decides
 * what a tap does. KidsActivityDialogAdapter uses this to tell which activity of which kid was
 * chosen. As in the other list, the kid's activity list must not be null when the item count is
 * read.
 */
package com.zalrizo.gokids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.util.AppListeners;

public class KidActivityDesDialogAdapter extends RecyclerView.Adapter<KidActivityDesDialogAdapter.ViewHolder> {

    private Context context;
    private Kid kid;
    /**
     * Receives the index of the tapped activity within this kid's list. It must not be null,
     * because the click handler calls it unconditionally.
     */
    private AppListeners.AppItemClick appItemClick;

    public KidActivityDesDialogAdapter(Context context, Kid kid, AppListeners.AppItemClick appItemClick) {
        this.context = context;
        this.kid = kid;
        this.appItemClick = appItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_kid_activity, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder activityViewHolder, final int position) {
        // A null field clears the text, so a recycled row shows nothing of another activity.
        if (kid.getActivities().get(position).getTitle() != null) {
            activityViewHolder.titleText.setText(kid.getActivities().get(position).getTitle());
        } else {
            activityViewHolder.titleText.setText("");
        }
        if (kid.getActivities().get(position).getInsitution() != null) {
            activityViewHolder.insitutionText.setText(kid.getActivities().get(position).getInsitution());
        } else {
            activityViewHolder.insitutionText.setText("");
        }
        if (kid.getActivities().get(position).getAddress() != null) {
            activityViewHolder.addressText.setText(kid.getActivities().get(position).getAddress());
        } else {
            activityViewHolder.addressText.setText("");
        }

        activityViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the index captured at bind time, which is where the activity sat when
                // the row was drawn.
                appItemClick.getPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return kid.getActivities().size();
    }

    /**
     * Holds the row's three text views and the clickable container. They are looked up once for
     * each inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, insitutionText, addressText;
        private LinearLayout parentLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            insitutionText = itemView.findViewById(R.id.insitutionText);
            addressText = itemView.findViewById(R.id.addressText);
            parentLayout = itemView.findViewById(R.id.parentLayout);
        }
    }
}
