package com.zalrizo.gokids.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrizo.gokids.model.ErrorResponse;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.ResponseBody;

public class AppUtils {

    public static void setFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        setFragment(containerId, fragmentManager, fragment, addToBackStack, null);
    }

    /**
     * Replaces the container's fragment; the tag lets an activity find the fragment again.
     */
    public static void setFragment(int containerId, FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Shows a refused request's "message", or its "error" when it has none (a 401 sends only
     * "error").
     */
    public static void showErrorToast(ResponseBody errorBody, Context context) throws IOException {
        ErrorResponse errorResponse = new Gson().fromJson(errorBody.string(), ErrorResponse.class);
        showToast(errorResponse.getMessage() != null ? errorResponse.getMessage() : errorResponse.getError(), context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isValidPhone(CharSequence phone) {
        return !TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rewrites a date from one pattern to another; a date that does not match comes back as given.
     */
    public static String getDateChangedFormat(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A booking's pick-up, e.g. "20 Dec 2026 07:45 AM": the date part of the date and the time part
     * of the time, both full timestamps. "hh:mm a" is a 12-hour clock with an AM/PM marker.
     */
    public static String getPickUpDateTime(String pickUpDate, String pickUpTime) {
        return getDateChangedFormat(pickUpDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "dd MMM yyyy") + " "
                + getDateChangedFormat(pickUpTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "hh:mm a");
    }

    public static String getFirstLetterCapitalString(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * A date of birth as the kid screen writes it, e.g. "2015/3/7", shown as "07 Mar 2015".
     */
    public static String changeDateFormate(String dob) {
        if (dob == null) {
            return "";
        }
        return getDateChangedFormat(dob, "yyyy/M/d", "dd MMM yyyy");
    }
}
