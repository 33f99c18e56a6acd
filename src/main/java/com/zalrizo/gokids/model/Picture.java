package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A picture as the server sends it: a path relative to the server root, e.g. "uploads/a.png".
 */
public class Picture implements Serializable {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
