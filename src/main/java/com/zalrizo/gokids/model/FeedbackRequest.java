/*
 * Body of a feedback submission. The setters fill the booking id, a float rating and a comment,
 * and Gson writes each one under its annotated key.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackRequest {

    @SerializedName("booking_id")
    private int booking_id;

    @SerializedName("rating")
    private float rating;

    @SerializedName("comment")
    private String comment;

    public void setBooking_id(int booking_id) {
        this.booking_id = booking_id;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
