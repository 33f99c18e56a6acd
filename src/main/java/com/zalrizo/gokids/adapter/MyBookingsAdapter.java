/*
 * Binds a list of bookings to RecyclerView rows, one inflated layout_mybookings view per booking.
 * Each bind shows the booking's status capitalized and tinted by its value, the source and
 * destination names, and a pickup date-time built by AppUtils from separate date and time fields.
 * Tapping a row passes its position to the AppItemClick listener given by the caller, which can
 * index the same list with it. updateAdapter swaps in a new list and redraws every row.
 */
package com.zalrizo.gokids.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.MyBookingsResponse;
import com.zalrizo.gokids.util.AppListeners;
import com.zalrizo.gokids.util.AppUtils;

import java.util.List;

public class MyBookingsAdapter extends RecyclerView.Adapter<MyBookingsAdapter.MyViewHolder> {

    private Context context;
    private AppListeners.AppItemClick appItemClick;
    /**
     * Held by reference, not copied, so getItemCount and every bind read this same list and each
     * row position is an index into it.
     */
    private List<MyBookingsResponse.Booking> bookingsList;


    public MyBookingsAdapter(Context context, List<MyBookingsResponse.Booking> bookingsList, AppListeners.AppItemClick appItemClick) {
        this.context = context;
        this.bookingsList=bookingsList;
        this.appItemClick = appItemClick;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; inflating
        // against the parent still applies its layout params.
        return new MyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_mybookings, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        if (bookingsList.get(position).getStatus() != null && !bookingsList.get(position).getStatus().isEmpty()){
            // Only the first letter is upper-cased, e.g. "confirmed" becomes "Confirmed"; the
            // isEmpty check above keeps substring(0, 1) from throwing on "".
            holder.txtBookingStatus.setText(bookingsList.get(position).getStatus().substring(0, 1).toUpperCase() + bookingsList.get(position).getStatus().substring(1));

            // Matching ignores case, so "CONFIRMED" and "confirmed" get the same color; any status
            // not listed falls through to black.
            if (bookingsList.get(position).getStatus().equalsIgnoreCase("confirmed")) {
                holder.txtBookingStatus.setTextColor(ContextCompat.getColor(context, R.color.trip_Confirmed));
            }  else if (bookingsList.get(position).getStatus().equalsIgnoreCase("Pending")) {
                holder.txtBookingStatus.setTextColor(ContextCompat.getColor(context, R.color.trip_Pending));
            }else if (bookingsList.get(position).getStatus().equalsIgnoreCase("Canceled")) {
                holder.txtBookingStatus.setTextColor(ContextCompat.getColor(context, R.color.trip_canceled));
            }else if (bookingsList.get(position).getStatus().equalsIgnoreCase("Completed")) {
                holder.txtBookingStatus.setTextColor(ContextCompat.getColor(context, R.color.trip_Completed));
            } else {
                holder.txtBookingStatus.setTextColor(ContextCompat.getColor(context, android.R.color.black));
            }

        } else {
            // A null or empty status clears the text so a recycled row does not keep the previous
            // booking's status.
            holder.txtBookingStatus.setText("");
        }

        if (bookingsList.get(position).getSourceName() != null){
            holder.sourceName.setText(bookingsList.get(position).getSourceName());
        }

        if (bookingsList.get(position).getDestinationName() != null){
            holder.destinationName.setText(bookingsList.get(position).getDestinationName());
        }

        // Both parts must be present because the formatted text is built from the date and the
        // time together.
        if (bookingsList.get(position).getPickUpDate()!= null && bookingsList.get(position).getPickUpTime()!= null ) {
            holder.txtDateTime.setText(AppUtils.getPickUpDateTime(bookingsList.get(position).getPickUpDate(), bookingsList.get(position).getPickUpTime()));
        }

        holder.layout_bookings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
                appItemClick.getPosition(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return bookingsList.size();
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind only sets text and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_bookings;
        private TextView txtBookingStatus;
        private TextView sourceName;
        private TextView destinationName;
        private TextView txtDateTime;

        public MyViewHolder(View itemView) {
            super(itemView);

            layout_bookings = itemView.findViewById(R.id.layout_bookings);
            txtBookingStatus = itemView.findViewById(R.id.txtBookingStatus);
            sourceName = itemView.findViewById(R.id.sourceName);
            destinationName = itemView.findViewById(R.id.destinationName);
            txtDateTime = itemView.findViewById(R.id.txtDateTime);
        }

    }

    /**
     * Replaces the list reference; notifyDataSetChanged rebinds all visible rows instead of
     * animating single item changes.
     */
    public void updateAdapter(List<MyBookingsResponse.Booking> bookingsList){
        this.bookingsList = bookingsList;
        notifyDataSetChanged();
    }

}
