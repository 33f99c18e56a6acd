/*
 * Shared compile-time constants: request codes, radio selection values, booking and location type
 * codes, dialog-origin flags, and the server base address from which the bookings endpoint is
 * built.
 */
package com.zalrizo.gokids.util;

public interface AppConstant {

    int PLACE_AUTCOMPLETET_REQUEST_CODE=1;
    int RADIO_BUTTON_SINGLE_RIDE_SELECTED=1;
    int RADIO_BUTTON_WEEKLY_RIDE_SELECTED=2;
    int RADIO_BUTTON_MONTHLY_RIDE_SELECTED=3;
    String USER_NOT_AUTHORIZED="Not Authorized";
    int BOOKING_TYPE_GO=1;
    int BOOKING_TYPE_POOL=2;
    int LOCATION_TYPE_PICKUP=1;
    int LOCATION_TYPE_DROP=2;
    int REQUEST_CODE_CAMERA_PERMISSION=1;

    boolean FROM_DIALOG=true;
    boolean NOT_FROM_DIALOG=false;

    String ImageBaseURL = "http://203.0.113.14/";

    /**
     * Built by concatenation from the base address, so changing the base address also moves this
     * endpoint.
     */
    String BOOKING_RIDE_URL=ImageBaseURL + "api/v1/bookings";

}
