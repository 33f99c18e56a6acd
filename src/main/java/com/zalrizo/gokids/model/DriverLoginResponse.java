/*
 * Gson maps the login reply onto this class, with the success flag from BaseResponse and the
 * access token and a nested driver record beside it. OTPFragment stores the token and passes the
 * driver to UserProfileFragment.saveData. A null first name on that driver sends the user to the
 * profile screen instead of home.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of login_with_otp and update_profile.
 */
public class DriverLoginResponse extends BaseResponse {

    /**
     * OTPFragment saves this through AppPref.saveAccessToken. SplashActivity opens home whenever a
     * token is stored, and BookingDetailFragment sends it with each trip call.
     */
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("driver")
    private Driver driver;

    public String getAccessToken() {
        return accessToken;
    }

    public Driver getDriver() {
        return driver;
    }

    public static class Driver {

        @SerializedName("id")
        private int id;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("email")
        private String email;
        @SerializedName("phone")
        private String phone;
        @SerializedName("license")
        private String license;
        /**
         * Gson reads this field only from the key exactly as written, so changing the annotation
         * value would leave it null.
         */
        @SerializedName("vechile")
        private String vechile;
        @SerializedName("registration_no")
        private String registration_no;
        @SerializedName("account_status")
        private String accountStatus;
        @SerializedName("picture")
        private Picture picture;

        public int getId() {
            return id;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getLicense() {
            return license;
        }

        public String getVechile() {
            return vechile;
        }

        public String getRegistration_no() {
            return registration_no;
        }

        public String getAccountStatus() {
            return accountStatus;
        }

        public Picture getPicture() {
            return picture;
        }
    }
}
