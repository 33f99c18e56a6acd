/*
 * Runs the first step of phone sign-in. It reads a phone number, checks for a network connection
 * and a valid format, and sends the number through APIUtils.registerNumber. When the response
 * reports success, the fragment is replaced with OTPFragment, which gets the phone number as an
 * argument. A non-cancelable progress dialog covers the screen while the request runs.
 */
package com.zalrizo.gokids.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.NumberVarificationResponse;
import com.zalrizo.gokids.rest.APIUtils;
import com.zalrizo.gokids.util.AppListeners;
import com.zalrizo.gokids.util.AppUtils;

public class NumberVarificationFragment extends Fragment {

    private View layoutView;

    private EditText numberEditext;
    private Button nextButton;
    private ProgressDialog progressDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_numbervarification, container, false);

        progressDialog = new ProgressDialog(getActivity());
        // Because the dialog cannot be cancelled, the user cannot dismiss it and tap Next again
        // while a request is still running.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        numberEditext = layoutView.findViewById(R.id.numberEditext);
        nextButton = layoutView.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no else branch, so when isNetworkAvailable returns false this handler
                // shows nothing itself.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (AppUtils.isValidPhone(numberEditext.getText())) {
                        registerNumber();
                    } else {
                        AppUtils.showToast("Please enter valid phone number", getActivity());
                    }
                }
            }
        });
        return layoutView;
    }


    private void registerNumber() {
        progressDialog.show();
        APIUtils.registerNumber(numberEditext.getText().toString(), new AppListeners.OTPCallBack() {
            @Override
            public void getOTP(NumberVarificationResponse numberVarificationResponse, String phoneNumber, String message) {
                // The dialog is dismissed before the detach check, so it closes even when the
                // fragment has lost its activity.
                progressDialog.dismiss();
                // Every step below needs the activity, either for the fragment manager or for the
                // toast, so a detached fragment stops here.
                if (getActivity() == null) {
                    return;
                }
                if (numberVarificationResponse != null) {
                    // A response with isSuccess false shows no message and leaves the user on this
                    // screen.
                    if (numberVarificationResponse.isSuccess()) {
                        OTPFragment otpFragment = new OTPFragment();
                        Bundle bundle = new Bundle();
                        // Passes the number returned by the callback, not the text read again from
                        // the field.
                        bundle.putString("phoneNumber", phoneNumber);
                        otpFragment.setArguments(bundle);
                        AppUtils.setFragment(R.id.parentLayout, getActivity().getSupportFragmentManager(), otpFragment, false);

                    }
                } else {
                    // A toast appears only when the response is null and a message is given.
                    if (message != null) {
                        AppUtils.showToast(message, getActivity());
                    }
                }

            }
        });
    }
}
