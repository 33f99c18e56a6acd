/*
 * Shows one row per kid with the kid's name. Inside each row is a nested KidActivityDesAdapter
 * list of that kid's activities, or a message view when the kid has none. The plus icon opens
 * KidsActivity in kid-activity mode with only the kid as an extra, while tapping a nested activity
 * row also passes the activity. Each holder creates its own LinearLayoutManager, because one
 * layout manager cannot be attached to two RecyclerViews.
 */
package com.zalrizo.gokids.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.ui.activity.KidsActivity;

import java.util.List;

public class KidsActivitiesAdapter extends RecyclerView.Adapter<KidsActivitiesAdapter.KidsActivityViewHolder>{

    private List<Kid> kids;
    private Context context;
    public KidsActivitiesAdapter(Context context, List<Kid> kids){
        this.kids = kids;
        this.context = context;
    }
    @Override
    public KidsActivityViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new KidsActivityViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_kid_name_activity, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(KidsActivityViewHolder kidsActivityViewHolder, final int position) {
        // First and last name are joined with a space, so "Ann" and "Lee" give "Ann Lee". A
        // null part is left out, and both null gives "".
        String name = "";
        if(kids.get(position).getFirstName() != null){
            name = kids.get(position).getFirstName();
        }
        if(kids.get(position).getLastName() != null){
            // With only a last name set, the result is " Lee", with a leading space.
            name += " " + kids.get(position).getLastName();
        }
        kidsActivityViewHolder.nameTextView.setText(name);
        

        // The null and size checks come first, so a kid without activities shows the message
        // instead of reaching the nested adapter, whose getItemCount calls size() unchecked. A
        // fresh nested adapter is set on every bind, because the holder may have shown another kid
        // before.
        if(kids.get(position).getActivities() != null && kids.get(position).getActivities().size() > 0){
            kidsActivityViewHolder.messageTextView.setVisibility(View.GONE);
            kidsActivityViewHolder.kidActivityList.setVisibility(View.VISIBLE);
            kidsActivityViewHolder.kidActivityList.setAdapter(new KidActivityDesAdapter(context, kids.get(position)));
        }else {
            kidsActivityViewHolder.messageTextView.setVisibility(View.VISIBLE);
            kidsActivityViewHolder.kidActivityList.setVisibility(View.GONE);
        }

        // findViewById returns null when the layout has no such view, so the listener is set only
        // when the icon exists.
        if(kidsActivityViewHolder.plusImageView != null){
            kidsActivityViewHolder.plusImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, KidsActivity.class);
                    intent.putExtra("fragmentType", KidsActivity.fragmentTypeKidActivity);
                    // Only the kid is sent, with no KidActivity extra. KidsActivity can tell this
                    // apart from a tap on an existing activity.
                    intent.putExtra("KidInfo", kids.get(position));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return kids.size();
    }

    class KidsActivityViewHolder extends RecyclerView.ViewHolder{

        private ImageView plusImageView;
        private TextView nameTextView, messageTextView;
        private RecyclerView kidActivityList;
        public KidsActivityViewHolder(View itemView) {
            super(itemView);
            plusImageView = itemView.findViewById(R.id.plusImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            messageTextView = itemView.findViewById(R.id.messageTextView);
            kidActivityList = itemView.findViewById(R.id.kidActivityList);
            // The context is the adapter's own, taken from the enclosing instance, because this is
            // an inner class.
            kidActivityList.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
