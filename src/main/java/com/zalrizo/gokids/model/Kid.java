/*
 * A child record as Gson reads it, with its activities nested as KidActivity objects. It is
 * Serializable so it can travel inside an Android Bundle or Intent. The transient selected flag is
 * left out of both Gson and Java serialization.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Kid implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * Kept as text. AppUtils.changeDateFormate turns a "yyyy/M/d" string such as "2015/3/7" into
     * "07 Mar 2015"; other text comes back unchanged.
     */
    @SerializedName("dob")
    private String dob;
    @SerializedName("gender")
    private String gender;
    @SerializedName("picture")
    private Picture picture;
    @SerializedName("activities")
    private List<KidActivity> activities;

    /**
     * Selection on the screen only; transient, so it is neither sent nor parsed.
     */
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public Picture getPicture() {
        return picture;
    }

    public List<KidActivity> getActivities() {
        return activities;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
