/*
 * Success flag plus the kids, which arrive under the singular key "kid".
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KidListResponse extends BaseResponse {

    @SerializedName("kid")
    private List<Kid> kid;

    public List<Kid> getKid() {
        return kid;
    }
}
