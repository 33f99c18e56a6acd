/*
 * Body for a kid activity with the same keys as KidActivity, minus the id. Gson writes each field
 * under its annotated key.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

public class KidActivityRequest {

    @SerializedName("title")
    private String title;

    @SerializedName("insitution")
    private String insitution;

    @SerializedName("address")
    private String address;

    @SerializedName("lat")
    private String lat;

    /**
     * "long" is a Java keyword, so the field is _long and its setter is set_long.
     */
    @SerializedName("long")
    private String _long;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInsitution(String insitution) {
        this.insitution = insitution;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void set_long(String _long) {
        this._long = _long;
    }
}
