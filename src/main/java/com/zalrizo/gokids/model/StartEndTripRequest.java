/*
 * Request body pairing a booking id with an OTP, written to JSON by Gson under booking_id and otp.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartEndTripRequest {

    @SerializedName("booking_id")
    @Expose
    private int booking_id;

    /**
     * Kept as a String, so leading zeros in the code are preserved.
     */
    @SerializedName("otp")
    @Expose
    private String otp;

    public int getBooking_id() {
        return booking_id;
    }

    public void setBooking_id(int booking_id) {
        this.booking_id = booking_id;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

}
