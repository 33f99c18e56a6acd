package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for replies that only report success.
 */
public class BaseResponse {

    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
