/*
 * Request body for a fare lookup: source and destination coordinates plus a price setting id,
 * written to JSON by Gson under the SerializedName keys. Callers set the fields before sending.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

public class GetRideFareDetails {

    /**
     * Coordinates are doubles, so their full precision goes into the JSON.
     */
    @SerializedName("source_lat")
    private double source_lat;

    @SerializedName("source_lng")
    private double source_lng;

    @SerializedName("destination_lat")
    private double destination_lat;

    @SerializedName("destination_lng")
    private double destination_lng;

    /**
     * A primitive int, so it is sent as 0 if the caller never sets it.
     */
    @SerializedName("price_setting_id")
    private int price_setting_id;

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

    public int getPrice_setting_id() {
        return price_setting_id;
    }

    public void setPrice_setting_id(int price_setting_id) {
        this.price_setting_id = price_setting_id;
    }

}
