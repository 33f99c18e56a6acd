/*
 * Binds the same kid-name layout, name joining and nested activity list as KidsActivitiesAdapter,
 * for use in a dialog. A tap in a nested list is reported through AppItemSubItemClick as a pair of
 * kid index and activity index, and nothing starts an activity. The plus icon is looked up but
 * given no listener here. Kids with a null or empty activity list show the message view instead.
 */
package com.zalrizo.gokids.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.util.AppListeners;

import java.util.List;

public class KidsActivityDialogAdapter extends RecyclerView.Adapter<KidsActivityDialogAdapter.ViewHolder> {

    private List<Kid> kids;
    private Context context;
    /**
     * Receives the outer and inner indexes of each tapped activity. It is called from inside the
     * nested adapter's callback.
     */
    private AppListeners.AppItemSubItemClick appItemSubItemClick;

    public KidsActivityDialogAdapter(Context context, List<Kid> kids, AppListeners.AppItemSubItemClick appItemSubItemClick) {
        this.kids = kids;
        this.context = context;
        this.appItemSubItemClick = appItemSubItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_kid_name_activity, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder kidsActivityViewHolder, final int position) {
        // First and last name are joined with a space. A null part is left out.
        String name = "";
        if (kids.get(position).getFirstName() != null) {
            name = kids.get(position).getFirstName();
        }
        if (kids.get(position).getLastName() != null) {
            name += " " + kids.get(position).getLastName();
        }
        kidsActivityViewHolder.nameTextView.setText(name);


        if (kids.get(position).getActivities() != null && kids.get(position).getActivities().size() > 0) {
            kidsActivityViewHolder.messageTextView.setVisibility(View.GONE);
            kidsActivityViewHolder.kidActivityList.setVisibility(View.VISIBLE);
            // A new nested adapter and callback are made on every bind, so the callback always
            // closes over the current row's position.
            kidsActivityViewHolder.kidActivityList.setAdapter(new KidActivityDesDialogAdapter(context, kids.get(position), new AppListeners.AppItemClick() {
                @Override
                public void getPosition(int subPosition) {
                    // Both indexes are fixed at bind time. For example, a tap on the third
                    // activity of the first kid reports (0, 2).
                    appItemSubItemClick.getPositions(position, subPosition);
                }
            }));
        } else {
            kidsActivityViewHolder.messageTextView.setVisibility(View.VISIBLE);
            kidsActivityViewHolder.kidActivityList.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return kids.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView plusImageView;
        private TextView nameTextView, messageTextView;
        private RecyclerView kidActivityList;

        public ViewHolder(View itemView) {
            super(itemView);
            plusImageView = itemView.findViewById(R.id.plusImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            messageTextView = itemView.findViewById(R.id.messageTextView);
            kidActivityList = itemView.findViewById(R.id.kidActivityList);
            // Each nested RecyclerView needs its own LinearLayoutManager, because one instance
            // cannot serve two views.
            kidActivityList.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
