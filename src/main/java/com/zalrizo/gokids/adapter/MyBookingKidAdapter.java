/*
 * Displays a booking's kids as circular avatars with first names, reading MyBookingsResponse.Kid
 * items instead of the Kid model. It follows the same picture and name rules as
 * KidsCircularAdapter, but it draws no selection border and sets no click listener in
 * onBindViewHolder. updateAdapter replaces the list and redraws all rows.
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
import com.zalrizo.gokids.model.MyBookingsResponse;
import com.zalrizo.gokids.util.AppListeners;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyBookingKidAdapter extends RecyclerView.Adapter<MyBookingKidAdapter.KidsViewHolder>  {

    /**
     * The empty initial list is always replaced by the constructor's list, which is held by
     * reference.
     */
    private List<MyBookingsResponse.Kid> kidsList = new ArrayList<>();
    private Context context;
    private AppListeners.AppItemClick appItemClick;

    public MyBookingKidAdapter(List<MyBookingsResponse.Kid> kidsList, Context context, AppListeners.AppItemClick appItemClick) {
        this.kidsList = kidsList;
        this.context = context;
        this.appItemClick = appItemClick;
    }

    @Override
    public KidsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new KidsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_kid_circular, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(KidsViewHolder kidsViewHolder, final int position) {
        // As in the other avatar adapter, a null picture or a null or empty URL shows kid_default.
        // The explicit drawable also replaces any image a recycled row still shows.
        if (kidsList.get(position).getPicture() != null) {
            Log.e("profileImage", "http://203.0.113.10/" + kidsList.get(position).getPicture().getUrl());
            if (kidsList.get(position).getPicture().getUrl() != null && !kidsList.get(position).getPicture().getUrl().isEmpty()) {
                // The shared Picasso instance loads it. The placeholder shows until loading ends.
                Picasso.with(context).load("http://203.0.113.10/" + kidsList.get(position).getPicture().getUrl()).placeholder(ContextCompat.getDrawable(context, R.drawable.kid_default)).into(kidsViewHolder.profile_img);
            } else {
                kidsViewHolder.profile_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.kid_default));
            }
        } else {
            kidsViewHolder.profile_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.kid_default));
        }

        // Hiding the label on a null name keeps a recycled row from showing another kid's name.
        if (kidsList.get(position).getFirstName() != null) {
            kidsViewHolder.nameTextView.setVisibility(View.VISIBLE);
            kidsViewHolder.nameTextView.setText(kidsList.get(position).getFirstName());
        } else {
            kidsViewHolder.nameTextView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return kidsList.size();
    }

    /**
     * Rebinds every row from the new list. There is no diffing, so a list of any size is simply
     * redrawn.
     */
    public void updateAdapter(List<MyBookingsResponse.Kid> kids){
        this.kidsList = kids;
        notifyDataSetChanged();
    }

    /**
     * Uses the same circular layout and view ids as KidsCircularAdapter's holder, looked up once
     * for each inflated row.
     */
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
