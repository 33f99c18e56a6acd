/*
 * Sends a phone number to the verification-code endpoint without blocking and reports the result
 * through the caller's OTPCallBack. registerNumber builds the request, gets a Retrofit service
 * from ApiClient and enqueues the call. In each handled outcome it calls getOTP once: either with
 * the parsed response and a null message, or with a null response and an error message. Response
 * bodies are parsed with Gson into either the success model or ErrorResponse.
 */
package com.zalrizo.gokids.rest;

import com.google.gson.Gson;
import com.zalrizo.gokids.model.ErrorResponse;
import com.zalrizo.gokids.model.NumberVarificationResponse;
import com.zalrizo.gokids.model.VerificationRequest;
import com.zalrizo.gokids.util.AppListeners;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APIUtils {

    /**
     * The phone number goes both into the request and back to the callback unchanged, so the
     * receiver knows which number the result belongs to.
     */
    public static void registerNumber(final String phoneNumber, final AppListeners.OTPCallBack otpCallBack) {
        VerificationRequest verificationRequest = new VerificationRequest();
        verificationRequest.setPhone(phoneNumber);

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.sendVerificationRequest(verificationRequest);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Gson gson = new Gson();

                try {
                    if (response.body() != null) {
                        // string() reads the whole body stream and closes it, so it is read once and
                        // kept for the error message too.
                        String body = response.body().string();
                        NumberVarificationResponse responce = gson.fromJson(body, NumberVarificationResponse.class);

                        // The server's success flag picks the branch. When it is false, the same
                        // saved body is parsed a second time as ErrorResponse so that its message
                        // can be passed on.
                        if (responce.isSuccess()) {
                            otpCallBack.getOTP(responce, phoneNumber, null);
                        } else {
                            ErrorResponse errorResponse = new Gson().fromJson(body, ErrorResponse.class);
                            otpCallBack.getOTP(null, phoneNumber, errorResponse.getMessage());
                        }
                    } else if (response.errorBody() != null) {

                        // Responses with a non-2xx status put their content in errorBody, which is
                        // expected to hold an ErrorResponse. If neither body nor errorBody is
                        // present, getOTP is not called.
                        ErrorResponse errorResponse = new Gson().fromJson(response.errorBody().string(), ErrorResponse.class);
                        otpCallBack.getOTP(null, phoneNumber, errorResponse.getMessage());
                    }
                } catch (Exception e) {
                    // Read errors, Gson parse errors and a null parsed response all land here, and
                    // the exception's message is passed to the callback.
                    e.printStackTrace();
                    otpCallBack.getOTP(null, phoneNumber, e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network-level failures (no connection, timeout) get the fixed message "Fail"
                // rather than the Throwable's text.
                otpCallBack.getOTP(null, phoneNumber, "Fail");
            }
        });
    }

}
