/*
 * Checks the fare endpoints through the app's Retrofit interface, signed in as the driver before
 * every test. One test reads the list of price settings and checks both entries field by field.
 * The other asks for a fare between two fixed coordinate pairs and checks the price against its
 * own great-circle distance. It also checks that a setting id outside the list is refused.
 */
package com.zalrizo.gokids;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalrizo.gokids.model.PriceSettingResponse;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.util.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class PriceTest extends AppTest {

    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
    private String token;

    @Before
    public void login() throws Exception {
        signIn(DRIVER_PHONE);
        // The token is read only after signIn has run, and every request below passes it.
        token = new AppPref(context()).getAccessToken();
    }

    private Response<ResponseBody> fare(int settingId) throws Exception {
        // Only the setting id varies. The coordinates are the same ones that the distance in the
        // fare test is computed from. execute() runs the call synchronously.
        return api.getRidefareDetails(token, 12.9716, 77.5946, 13.0827, 80.2707, settingId).execute();
    }

    @Test
    public void settingsAreListed() throws Exception {
        PriceSettingResponse reply = new Gson().fromJson(api.getPriceSettingList(token).execute().body().string(), PriceSettingResponse.class);
        // The order is checked as well as the values: index 0 must be setting 1 (50 base, 12 per
        // km) and index 1 must be setting 2.
        assertEquals(2, reply.getPriceSettings().size());
        PriceSettingResponse.PriceSetting go = reply.getPriceSettings().get(0);
        assertEquals(1, go.getId());
        assertEquals(50, go.getBasePrice());
        assertEquals(12, go.getPricePerKm());
        PriceSettingResponse.PriceSetting pool = reply.getPriceSettings().get(1);
        assertEquals(2, pool.getId());
        assertEquals(30, pool.getBasePrice());
        assertEquals(8, pool.getPricePerKm());
    }

    @Test
    public void fareIsBasePlusDistanceAndUnknownSettingIsRefused() throws Exception {
        // Haversine formula with an earth radius of 6371 km: a = sin²(dLat/2) +
        // cos(lat1)·cos(lat2)·sin²(dLng/2), then km = 2·R·asin(√a).
        double lat1 = Math.toRadians(12.9716), lat2 = Math.toRadians(13.0827);
        double dLat = lat2 - lat1, dLng = Math.toRadians(80.2707 - 77.5946);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        double km = 2 * 6371 * Math.asin(Math.sqrt(a));

        String body = fare(1).body().string();
        // Setting 1 gives price = 50 + 12·km. The 0.01 tolerance allows for floating-point
        // rounding differences between this formula and the server's.
        assertEquals(50 + 12 * km, new Gson().fromJson(body, JsonObject.class).get("price").getAsDouble(), 0.01);
        // Id 99 is not among the listed settings, so the request must be rejected with 422 rather
        // than priced.
        assertEquals(422, fare(99).code());
    }
}
