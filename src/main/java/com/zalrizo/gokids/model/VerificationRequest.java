package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of generate_verification_code (phone only) and login_with_otp (phone and the code).
 */
public class VerificationRequest {

    @SerializedName("phone")
    private String phone;

    @SerializedName("otp")
    private String otp;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
