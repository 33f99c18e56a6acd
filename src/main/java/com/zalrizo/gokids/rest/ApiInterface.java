/*
 * Declares the Retrofit endpoints of the backend. Retrofit turns each method into an HTTP call:
 * relative paths resolve against the base URL of the client that creates the service, as
 * ApiClient.getClient().create does in callers. Endpoints that need a signed-in user take the
 * stored access token as an "access-token" header. Every method returns a raw ResponseBody, so
 * callers read and parse the JSON themselves with Gson and pick the model class from the server's
 * success flag.
 */
package com.zalrizo.gokids.rest;

import com.zalrizo.gokids.model.FeedbackRequest;
import com.zalrizo.gokids.model.KidActivityRequest;
import com.zalrizo.gokids.model.StartEndTripRequest;
import com.zalrizo.gokids.model.VerificationRequest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * Needs no token, because the user is not yet signed in. The body holds the phone number that
     * the code is sent to.
     */
    @POST("generate_verification_code")
    Call<ResponseBody> sendVerificationRequest(@Body VerificationRequest verificationRequest);

    /**
     * Also token-free. It uses the same request type as the code request, and the caller fills in
     * the received code.
     */
    @POST("login_with_otp")
    Call<ResponseBody> loginWithOTP(@Body VerificationRequest verificationRequest);

    /**
     * Sent as multipart form data. Retrofit leaves out parts whose argument is null, so a caller
     * can send only some fields. HomeActivity sends only device_token this way.
     */
    @PUT("update_profile")
    @Multipart
    Call<ResponseBody> update_profile(@Header("access-token") String access_token, @Part MultipartBody.Part profile_image,
            @Part("first_name") RequestBody first_name, @Part("last_name") RequestBody last_name, @Part("email") RequestBody email, @Part("vechile") RequestBody vechile,
                                      @Part("registration_no") RequestBody registration_no, @Part("license") RequestBody license, @Part("device_token") RequestBody deviceToken);


    @GET("driver_booking_list")
    Call<ResponseBody> getBookings(@Header("access-token") String access_token);

    /**
     * Uses PUT with a JSON body. The start/end choice and booking identity travel inside
     * StartEndTripRequest, not in the path.
     */
    @PUT("start_or_end_booking")
    Call<ResponseBody> startEndTrip(@Header("access-token") String access_token, @Body StartEndTripRequest startEndTripRequest);

    @POST("driver_feedback")
    Call<ResponseBody> feedback(@Header("access-token") String access_token, @Body FeedbackRequest feedbackRequest);

    /**
     * kidId is put into the path, so kidId 7 calls kids/7. The image and text fields are multipart
     * parts, as in addKid.
     */
    @Multipart
    @PUT("kids/{kidId}")
    Call<ResponseBody> updateKid(@Header("access-token") String access_token, @Part MultipartBody.Part profile_image,
                                 @Part("first_name") RequestBody first_name, @Part("last_name") RequestBody last_name, @Part("dob") RequestBody dob,
                                 @Part("gender") RequestBody gender, @Path("kidId") int kidId);

    /**
     * Same parts as updateKid but with POST and no id, so the server assigns the new kid's id.
     */
    @Multipart
    @POST("kids")
    Call<ResponseBody> addKid(@Header("access-token") String access_token, @Part MultipartBody.Part profile_image,
                              @Part("first_name") RequestBody first_name, @Part("last_name") RequestBody last_name, @Part("dob") RequestBody dob,
                              @Part("gender") RequestBody gender);

    @GET("kids")
    Call<ResponseBody> getKids(@Header("access-token") String access_token);

    @POST("kids/{kidId}/activities")
    Call<ResponseBody> createActivity(@Header("access-token") String access_token, @Body KidActivityRequest kidActivityRequest,
                                      @Path("kidId") int kidId);

    /**
     * Both ids go into the path, for example kidId 7 and activityID 3 give kids/7/activities/3.
     */
    @PUT("kids/{kidId}/activities/{activityID}")
    Call<ResponseBody> updateActivity(@Header("access-token") String access_token, @Body KidActivityRequest kidActivityRequest,
                                      @Path("kidId") int kidId, @Path("activityID") int activityID);


    @GET
    Call<ResponseBody> getPlacesData(@Url String fullUrl);

    /**
     * The four coordinates and the price setting id are added as query parameters. The id would
     * normally come from an entry returned by getPriceSettingList.
     */
    @GET("bookings/price_details")
    Call<ResponseBody> getRidefareDetails(@Header("access-token") String access_token, @Query("source_lat") double source_lat, @Query("source_lng") double source_lng,
                                          @Query("destination_lat") double destination_lat, @Query("destination_lng") double destination_lng, @Query("price_setting_id") int price_setting_id);

    @GET("bookings/price_setting")
    Call<ResponseBody> getPriceSettingList(@Header("access-token") String access_token);
}
