/*
 * One Gson target serves two replies: a list under "bookings" or a single booking under "booking",
 * and the key a reply lacks stays null. BookingDetailFragment reads the single booking after a
 * start or end call and replaces its own copy with it. The nested types are Serializable, down to
 * Picture, so a whole Booking fits in a Bundle as that fragment's "position" argument.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of driver_booking_list ("bookings") and of start_or_end_booking ("booking").
 */
public class MyBookingsResponse extends BaseResponse {

    @SerializedName("bookings")
    private List<Booking> bookings;

    @SerializedName("booking")
    private Booking booking;

    public List<Booking> getBookings() {
        return bookings;
    }

    public Booking getBooking() {
        return booking;
    }

    public static class Booking implements Serializable {

        @SerializedName("id")
        private int id;
        /**
         * BookingDetailFragment compares this without regard to case. "confirmed", "started" and
         * "completed" each choose its action button, and any other value hides the button.
         */
        @SerializedName("status")
        private String status;
        @SerializedName("source_name")
        private String sourceName;
        @SerializedName("destination_name")
        private String destinationName;
        /**
         * Both are full timestamps. AppUtils.getPickUpDateTime takes the date part of the first
         * and the time part of the second.
         */
        @SerializedName("pick_up_date")
        private String pickUpDate;
        @SerializedName("pick_up_time")
        private String pickUpTime;
        @SerializedName("user")
        private User user;
        @SerializedName("kids")
        private List<Kid> kids;

        public int getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getSourceName() {
            return sourceName;
        }

        public String getDestinationName() {
            return destinationName;
        }

        public String getPickUpDate() {
            return pickUpDate;
        }

        public String getPickUpTime() {
            return pickUpTime;
        }

        public User getUser() {
            return user;
        }

        public List<Kid> getKids() {
            return kids;
        }
    }

    /**
     * The parent who booked the ride.
     */
    public static class User implements Serializable {

        @SerializedName("name")
        private String name;
        @SerializedName("picture")
        private Picture picture;

        public String getName() {
            return name;
        }

        public Picture getPicture() {
            return picture;
        }
    }

    /**
     * A lighter kid than model.Kid, with only a first name and a picture; BookingDetailFragment
     * passes a list of these to MyBookingKidAdapter.
     */
    public static class Kid implements Serializable {

        @SerializedName("first_name")
        private String firstName;
        @SerializedName("picture")
        private Picture picture;

        public String getFirstName() {
            return firstName;
        }

        public Picture getPicture() {
            return picture;
        }
    }
}
