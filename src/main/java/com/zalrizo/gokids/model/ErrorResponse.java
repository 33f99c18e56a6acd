package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

/**
 * Error body: a refused request has "message", an unknown access token has "error".
 */
public class ErrorResponse {

    @SerializedName("message")
    private String message;

    @SerializedName("error")
    private String error;

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }
}
