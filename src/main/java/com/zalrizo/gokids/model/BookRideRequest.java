/*
 * Request body for booking a ride, turned into JSON by Gson under the snake_case keys given in
 * each SerializedName. It carries source and destination names with their coordinates, a cab type
 * id, a transaction id, a pickup time string, and subscription plan and subscription ids. Callers
 * fill it through the setters before sending it. Numeric fields are primitives, so any left unset
 * are sent as 0 rather than left out.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

public class BookRideRequest {

    @SerializedName("source_name")
    private String source_name;

    /**
     * Coordinates are doubles, so their full precision goes into the JSON.
     */
    @SerializedName("source_lat")
    private double source_lat;

    @SerializedName("source_lng")
    private double source_lng;

    @SerializedName("destination_name")
    private String destination_name;

    @SerializedName("destination_lat")
    private double destination_lat;

    @SerializedName("destination_lng")
    private double destination_lng;

    /**
     * An int id; 0 when never set.
     */
    @SerializedName("cab_type_id")
    private int cab_type_id;

    /**
     * Kept as an opaque string; nothing here parses or checks it.
     */
    @SerializedName("transaction_id")
    private String transaction_id;

    /**
     * A plain string whose format is whatever the caller set; no parsing or validation happens
     * here.
     */
    @SerializedName("pick_up_time")
    private String pick_up_time;

    /**
     * The plan id and the subscription id below are separate ints, and each defaults to 0 when not
     * set.
     */
    @SerializedName("subscription_plan_id")
    private int subscription_plan_id;

    @SerializedName("subscription_id")
    private int subscription_id;


    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public double getSource_lat() {
        return source_lat;
    }

    public void setSource_lat(double source_lat) {
        this.source_lat = source_lat;
    }

    public double getSource_lng() {
        return source_lng;
    }

    public void setSource_lng(double source_lng) {
        this.source_lng = source_lng;
    }

    public String getDestination_name() {
        return destination_name;
    }

    public void setDestination_name(String destination_name) {
        this.destination_name = destination_name;
    }

    public double getDestination_lat() {
        return destination_lat;
    }

    public void setDestination_lat(double destination_lat) {
        this.destination_lat = destination_lat;
    }

    public double getDestination_lng() {
        return destination_lng;
    }

    public void setDestination_lng(double destination_lng) {
        this.destination_lng = destination_lng;
    }

    public int getCab_type_id() {
        return cab_type_id;
    }

    public void setCab_type_id(int cab_type_id) {
        this.cab_type_id = cab_type_id;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getPick_up_time() {
        return pick_up_time;
    }

    public void setPick_up_time(String pick_up_time) {
        this.pick_up_time = pick_up_time;
    }

    public int getSubscription_plan_id() {
        return subscription_plan_id;
    }

    public void setSubscription_plan_id(int subscription_plan_id) {
        this.subscription_plan_id = subscription_plan_id;
    }

    public int getSubscription_id() {
        return subscription_id;
    }

    public void setSubscription_id(int subscription_id) {
        this.subscription_id = subscription_id;
    }

}
