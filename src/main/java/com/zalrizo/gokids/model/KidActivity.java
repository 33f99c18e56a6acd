/*
 * One activity of a kid, as the server lists it. It is Serializable because a Serializable Kid
 * carries a list of these.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KidActivity implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("insitution")
    private String insitution;
    @SerializedName("address")
    private String address;
    @SerializedName("lat")
    private String lat;
    /**
     * "long" is a Java keyword, so the field is named _long while the JSON key stays "long"; both
     * lat and long are kept as strings.
     */
    @SerializedName("long")
    private String _long;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getInsitution() {
        return insitution;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLong() {
        return _long;
    }
}
