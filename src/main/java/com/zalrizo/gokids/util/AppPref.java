/*
 * Persists a signed-in driver's session and profile in one private SharedPreferences file, one key
 * per value. Each save method opens an editor, writes a single key and commits synchronously on
 * the calling thread. Each getter reads that key back with a fixed default: null for strings, 0
 * for the driver id and true for the first-time flag. Instances share state only through the named
 * file, so any number of AppPref objects see the same values, and clearData wipes every key at
 * once.
 */
package com.zalrizo.gokids.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {


    /**
     * Key for the first-time flag; it is absent until saveFirsttime runs, so isFirstTime reports
     * true on a fresh install.
     */
    public static final String AAP_FIRST_TIME = "aap_first_time";
    /**
     * Name of the preferences file; every instance opened with this name reads and writes the same
     * store.
     */
    public static final String APP_PREF = "GoKids_Preference";
    public static final String APP_ACCESS_TOKEN = "app_access_token";
    /**
     * The driver keys keep the stored strings shown, with a user prefix, so renaming these values
     * would orphan data already saved under the old key.
     */
    public static final String APP_DRIVER_ID = "aap_user_id";
    public static final String APP_DRIVER_FNAME ="aap_user_fname" ;
    public static final String APP_DRIVER_LNAME = "aap_user_lname";
    public static final String APP_DRIVER_IMAGE_URL = "aap_user_image_url";
    public static final String APP_DRIVER_PHONE_NO = "aap_user_phone_no";
    public static final String APP_DRIVER_EMAIL = "aap_user_email";
    public static final String DRIVER_PRICE_SETTING = "user_price_setting";
    public static final String DRIVER_FCM_TOKEN = "fcm_token";
    public static final String DRIVER_VEHICLE = "driver_vehicle";
    public static final String DRIVER_ACC_STATUS = "acc_status";
    public static final String DRIVER_LICENCE = "driver_licence";
    public static final String DRIVER_REGISTRATION_NO = "driver_registration_no";




    Context context;
    /**
     * Opened once in the constructor and reused by every method.
     */
    SharedPreferences sharedpreferences;

    public AppPref(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        sharedpreferences = context.getSharedPreferences(APP_PREF,Context.MODE_PRIVATE);
    }

    public void saveFirsttime(boolean firsttime){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(AAP_FIRST_TIME,firsttime);
        // commit writes to disk before returning and reports success as a boolean, which is
        // discarded here; calling these savers on the main thread blocks it for the write.
        editor.commit();
    }

    public boolean isFirstTime(){
        // Defaults to true when the key has never been written, including right after clearData.
        return sharedpreferences.getBoolean(AAP_FIRST_TIME,true);
    }


    public void saveAccessToken(String accessToken) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(APP_ACCESS_TOKEN,accessToken);
        editor.commit();
    }

    public String getAccessToken() {
        // Returns null when no token has been saved, so callers must handle a missing token.
        return sharedpreferences.getString(APP_ACCESS_TOKEN,null);
    }

    public void saveDriverId(int driverId) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(APP_DRIVER_ID,driverId);
        editor.commit();
    }

    public int getDriverId() {
        // Returns 0 when no id is stored, which cannot be told apart from a saved id of 0.
        return sharedpreferences.getInt(APP_DRIVER_ID,0);
    }

    public void saveDriverFName(String driverFName) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(APP_DRIVER_FNAME,driverFName);
        editor.commit();
    }

    public String getDriverFName() {
        return sharedpreferences.getString(APP_DRIVER_FNAME,null);
    }

    public void saveDriverLName(String driverLName) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(APP_DRIVER_LNAME,driverLName);
        editor.commit();
    }

    public String getDriverLName() {
        return sharedpreferences.getString(APP_DRIVER_LNAME,null);
    }

    public void saveDriverImage(String driverImage) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(APP_DRIVER_IMAGE_URL,driverImage);
        editor.commit();
    }

    public String getDriverImage() {
        return sharedpreferences.getString(APP_DRIVER_IMAGE_URL,null);
    }

    public void saveDriverPhoneNum(String driverPhone) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(APP_DRIVER_PHONE_NO,driverPhone);
        editor.commit();
    }

    public String getAppDriverPhoneNo() {
        return sharedpreferences.getString(APP_DRIVER_PHONE_NO,null);
    }

    public void saveDriverEmail(String driverEmail) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(APP_DRIVER_EMAIL,driverEmail);
        editor.commit();
    }

    public String getAppDriverEmail() {
        return sharedpreferences.getString(APP_DRIVER_EMAIL,null);
    }

    /**
     * The price setting is kept as an opaque string; any parsing happens in the caller.
     */
    public void saveDriverPriceSetting(String priceSetting) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(DRIVER_PRICE_SETTING,priceSetting);
        editor.commit();
    }

    public String getDriverPriceSetting() {
        return sharedpreferences.getString(DRIVER_PRICE_SETTING,null);
    }

    public void saveDriverFCMToken(String fcmToken) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(DRIVER_FCM_TOKEN,fcmToken);
        editor.commit();
    }

    public String getDriverFcmToken() {
        return sharedpreferences.getString(DRIVER_FCM_TOKEN,null);
    }

    public void saveDriverVehicle(String vehicle) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(DRIVER_VEHICLE,vehicle);
        editor.commit();
    }

    public String getDriverVehicle() {
        return sharedpreferences.getString(DRIVER_VEHICLE,null);
    }

    public void saveDriverAccStatus(String accStatus) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(DRIVER_ACC_STATUS,accStatus);
        editor.commit();
    }

    public String getDriverAccStatus() {
        return sharedpreferences.getString(DRIVER_ACC_STATUS,null);
    }

    public void saveDriverLicence(String licence) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(DRIVER_LICENCE,licence);
        editor.commit();
    }

    public String getDriverLicence() {
        return sharedpreferences.getString(DRIVER_LICENCE,null);
    }

    public void saveDriverrRegistrationNo(String registrationNo) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(DRIVER_REGISTRATION_NO,registrationNo);
        editor.commit();
    }

    public String getDriverRegistrationNo() {
        return sharedpreferences.getString(DRIVER_REGISTRATION_NO,null);
    }

    /**
     * Removes every key in the file, not just the driver fields, so afterwards isFirstTime returns
     * true and every string getter returns null.
     */
    public void clearData() {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();
    }
}
