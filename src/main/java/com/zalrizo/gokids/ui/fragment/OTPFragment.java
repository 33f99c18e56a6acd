/*
 * Collects a six digit code from six fields, moving focus forward as each one fills. It sends the
 * code to loginWithOTP together with the "phoneNumber" argument. A successful reply stores the
 * access token and hands the driver to UserProfileFragment.saveData. A driver with no first name
 * then goes to UserProfileFragment; any other driver goes to HomeActivity and this activity
 * finishes. Server errors appear as a toast, and network failures as a retry message.
 */
package com.zalrizo.gokids.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.DriverLoginResponse;
import com.zalrizo.gokids.model.VerificationRequest;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.ui.activity.HomeActivity;
import com.zalrizo.gokids.util.AppPref;
import com.zalrizo.gokids.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes the six digit code sent for "phoneNumber" and logs in with it; the server checks the code.
 */
public class OTPFragment extends Fragment {

    /**
     * Each field holds one digit of the code, read in order from 1 to 6.
     */
    public EditText number1, number2, number3, number4, number5, number6;
    private String phoneNumber;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_otp, container, false);

        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays until login's callback dismisses it on a reply or a failure.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        // Must be set by the caller; it is both shown on screen and sent with the code.
        phoneNumber = getArguments().getString("phoneNumber");
        ((TextView) layoutView.findViewById(R.id.phoneNumberText)).setText(phoneNumber);

        number1 = layoutView.findViewById(R.id.number1);
        number2 = layoutView.findViewById(R.id.number2);
        number3 = layoutView.findViewById(R.id.number3);
        number4 = layoutView.findViewById(R.id.number4);
        number5 = layoutView.findViewById(R.id.number5);
        number6 = layoutView.findViewById(R.id.number6);
        // Chained in pairs, so filling field 1 focuses field 2 and so on; field 6 has no watcher
        // and keeps focus.
        moveFocus(number1, number2);
        moveFocus(number2, number3);
        moveFocus(number3, number4);
        moveFocus(number4, number5);
        moveFocus(number5, number6);

        Button verifyButton = layoutView.findViewById(R.id.verifyButton);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the click is ignored without a message.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    // The fields are joined in order, and an empty field shortens the result; for
                    // example, five filled fields give length 5 and lead to the toast below.
                    String code = number1.getText().toString() + number2.getText() + number3.getText()
                            + number4.getText() + number5.getText() + number6.getText();
                    if (code.length() == 6) {
                        login(code);
                    } else {
                        AppUtils.showToast("Please enter valid code", getActivity());
                    }
                }
            }
        });
        return layoutView;
    }

    /**
     * A typed digit moves the focus on to the next field.
     */
    private void moveFocus(EditText field, final EditText next) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at exactly one character, so clearing a field does not move focus,
                // and focus never moves backward.
                if (s.length() == 1) {
                    next.requestFocus();
                }
            }
        });
    }

    private void login(String code) {
        progressDialog.show();
        VerificationRequest verificationRequest = new VerificationRequest();
        verificationRequest.setPhone(phoneNumber);
        verificationRequest.setOtp(code);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // There is no access token yet, so this call is sent without one, and the raw body is
        // parsed by hand.
        apiService.loginWithOTP(verificationRequest).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                Gson gson = new Gson();
                try {
                    if (response.body() != null) {
                        // A body that is not valid JSON throws here; the catch only prints it and
                        // the screen stays as it is.
                        DriverLoginResponse loginResponse = gson.fromJson(response.body().string(), DriverLoginResponse.class);
                        if (loginResponse != null && loginResponse.isSuccess()) {
                            AppPref appPref = new AppPref(getActivity());
                            // The token is saved before any screen change, so SplashActivity opens
                            // home on the next launch even if the profile was never finished.
                            appPref.saveAccessToken(loginResponse.getAccessToken());
                            UserProfileFragment.saveData(loginResponse.getDriver(), appPref);
                            // A new driver completes the profile first; its crop result is routed by this tag.
                            if (loginResponse.getDriver().getFirstName() == null) {
                                // Not added to the back stack, so Back cannot bring the code entry
                                // back.
                                AppUtils.setFragment(R.id.parentLayout, getActivity().getSupportFragmentManager(),
                                        new UserProfileFragment(), false, "UserProfileFragment");
                            } else {
                                // Finishing this activity means Back from home does not return to
                                // the login.
                                startActivity(new Intent(getActivity(), HomeActivity.class));
                                getActivity().finish();
                            }
                        }
                    } else if (response.errorBody() != null) {
                        // The error body of a non-successful reply is shown as a toast.
                        AppUtils.showErrorToast(response.errorBody(), getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                // Guarded because the fragment may be detached by the time the call fails.
                if (getActivity() != null)
                    AppUtils.showToast("Please try again.", getActivity());
            }
        });
    }
}
