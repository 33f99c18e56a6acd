/*
 * Gson model of a response holding a success flag and a list of price settings. Each setting
 * carries an id, a booking type string, a base price, a per-km price, and weekly and monthly
 * discount percentages. Callers check isSuccess and then read the list.
 */
package com.zalrizo.gokids.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PriceSettingResponse {

    /**
     * A boolean primitive, so it reads false when the key is absent.
     */
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("price_settings")
    @Expose
    private List<PriceSetting> priceSettings = null;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<PriceSetting> getPriceSettings() {
        return priceSettings;
    }

    public void setPriceSettings(List<PriceSetting> priceSettings) {
        this.priceSettings = priceSettings;
    }

    /**
     * One entry of the price_settings array; all of its amounts are whole numbers.
     */
    public class PriceSetting {

        @SerializedName("id")
        @Expose
        private int id;
        /**
         * A free-form string; nothing here limits which values it can take.
         */
        @SerializedName("booking_type")
        @Expose
        private String bookingType;
        /**
         * The base price and the per-km price below are ints, and no currency or unit is stored
         * with them.
         */
        @SerializedName("base_price")
        @Expose
        private int basePrice;
        @SerializedName("price_per_km")
        @Expose
        private int pricePerKm;
        /**
         * Both discount percentages are whole numbers, and each reads 0 when its key is missing.
         */
        @SerializedName("weekly_discount_percentage")
        @Expose
        private int weeklyDiscountPercentage;
        @SerializedName("monthly_discount_percentage")
        @Expose
        private int monthlyDiscountPercentage;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBookingType() {
            return bookingType;
        }

        public void setBookingType(String bookingType) {
            this.bookingType = bookingType;
        }

        public int getBasePrice() {
            return basePrice;
        }

        public void setBasePrice(int basePrice) {
            this.basePrice = basePrice;
        }

        public int getPricePerKm() {
            return pricePerKm;
        }

        public void setPricePerKm(int pricePerKm) {
            this.pricePerKm = pricePerKm;
        }

        public int getWeeklyDiscountPercentage() {
            return weeklyDiscountPercentage;
        }

        public void setWeeklyDiscountPercentage(int weeklyDiscountPercentage) {
            this.weeklyDiscountPercentage = weeklyDiscountPercentage;
        }

        public int getMonthlyDiscountPercentage() {
            return monthlyDiscountPercentage;
        }

        public void setMonthlyDiscountPercentage(int monthlyDiscountPercentage) {
            this.monthlyDiscountPercentage = monthlyDiscountPercentage;
        }
    }
}
