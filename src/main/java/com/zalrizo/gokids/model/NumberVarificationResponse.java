/*
 * Success flag from BaseResponse plus one string read from the "code" key.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

public class NumberVarificationResponse extends BaseResponse {

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
