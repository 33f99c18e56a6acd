/*
 * Shows kids as circular avatars with their first names, and each tap toggles a selected flag on
 * that kid. The flag is stored in the Kid objects themselves, so it survives rebinds and can be
 * seen by anyone holding the same list. After each toggle, the AppItemClick callback receives the
 * index. updateAdapter swaps in another list and redraws every row.
 */
package com.zalrizo.gokids.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.util.AppListeners;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class KidsCircularAdapter extends RecyclerView.Adapter<KidsCircularAdapter.KidsViewHolder>  {

    /**
     * The empty initial list is always replaced in the constructor. Like updateAdapter, it keeps
     * the caller's list by reference, so the caller sees the selection flags change.
     */
    private List<Kid> kidsList = new ArrayList<>();
    private Context context;
    private AppListeners.AppItemClick appItemClick;

    public KidsCircularAdapter(List<Kid> kidsList, Context context, AppListeners.AppItemClick appItemClick) {
        this.kidsList = kidsList;
        this.context = context;
        this.appItemClick = appItemClick;
    }

    @Override
    public KidsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new KidsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_kid_circular, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final KidsViewHolder kidsViewHolder, final int position) {
        // A null picture, a null URL and an empty URL all fall back to kid_default. Otherwise the
        // relative URL is appended to a fixed base address.
        if (kidsList.get(position).getPicture() != null) {
            Log.e("profileImage", "http://203.0.113.10/" + kidsList.get(position).getPicture().getUrl());
            if (kidsList.get(position).getPicture().getUrl() != null && !kidsList.get(position).getPicture().getUrl().isEmpty()) {
                // The shared Picasso instance loads it. The placeholder shows until the image
                // arrives.
                Picasso.with(context).load("http://203.0.113.10/" + kidsList.get(position).getPicture().getUrl()).placeholder(ContextCompat.getDrawable(context, R.drawable.kid_default)).into(kidsViewHolder.profile_img);
            } else {
                kidsViewHolder.profile_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.kid_default));
            }
        } else {
            kidsViewHolder.profile_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.kid_default));
        }

        if (kidsList.get(position).getFirstName() != null) {
            kidsViewHolder.nameTextView.setVisibility(View.VISIBLE);
            kidsViewHolder.nameTextView.setText(kidsList.get(position).getFirstName());
        } else {
            // A null first name hides the label, so a recycled row does not keep another kid's
            // name.
            kidsViewHolder.nameTextView.setVisibility(View.GONE);
        }

        // The border follows the selected flag, so a recycled or rebound row shows its own kid's.
        kidsViewHolder.profile_img.setBorderColor(kidsList.get(position).isSelected() ? ContextCompat.getColor(context, R.color.colorPrimary) : 0);

        kidsViewHolder.layoutKid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped kid's flag flips, and the others keep theirs, so several kids
                // can be selected at once. The border is set directly to avoid a rebind.
                if (!kidsList.get(position).isSelected()) {
                    kidsList.get(position).setSelected(true);
                    kidsViewHolder.profile_img.setBorderColor(ContextCompat.getColor(context, R.color.colorPrimary));
                } else {
                    kidsList.get(position).setSelected(false);
                    kidsViewHolder.profile_img.setBorderColor(0);
                }
                // The flag is updated first, so the callback reads the new selection state.
                appItemClick.getPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return kidsList.size();
    }

    /**
     * Selection now comes from the flags in the new list's Kid objects. notifyDataSetChanged
     * rebinds every row, including the borders.
     */
    public void updateAdapter(List<Kid> kids){
        this.kidsList = kids;
        notifyDataSetChanged();
    }

    class KidsViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView profile_img;
        private TextView nameTextView;
        private RelativeLayout layoutKid;

        public KidsViewHolder(View itemView) {
            super(itemView);
            profile_img = itemView.findViewById(R.id.profile_img);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            layoutKid = itemView.findViewById(R.id.layoutKid);
        }
    }
}
