/*
 * Creates or edits one activity entry for a kid, with a title, an institution and an address
 * chosen through the Google Place Picker. When a KidActivity arrives in the arguments, its values
 * prefill the form and saving updates that entry; otherwise saving creates a new one. Tapping the
 * address field starts the picker, and onActivityResult writes the chosen address into the field
 * and its coordinates into lati and longi. Save runs isValid, which copies the fields into the
 * shared kidActivityRequest; createActivity then sends that request with the stored access token
 * and goes back on success.
 */
package com.zalrizo.gokids.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.BaseResponse;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.model.KidActivity;
import com.zalrizo.gokids.model.KidActivityRequest;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.util.AppPref;
import com.zalrizo.gokids.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KidActivityFragment extends Fragment {
    private View layoutView;
    private EditText addressEditText, titleText, insitutionText;
    private Button saveButton;
    private ProgressDialog progressDialog;
    /**
     * A single request object reused across save attempts. isValid fills it field by field just
     * before each send.
     */
    private KidActivityRequest kidActivityRequest;
    /**
     * Coordinates held as strings. They are set by setData or by a place pick, and stay null until
     * one of those happens.
     */
    private String lati, longi;
    private KidActivity kidActivity;
    private Kid kid;

    /**
     * Request code that routes the Place Picker result back to onActivityResult.
     */
    int PLACE_PICKER_REQUEST =11;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView =  inflater.inflate(R.layout.fragment_kid_activities,container,false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        kidActivityRequest = new KidActivityRequest();
        addressEditText = layoutView.findViewById(R.id.addressEditText);
        titleText = layoutView.findViewById(R.id.titleText);
        insitutionText = layoutView.findViewById(R.id.insitutionText);
        saveButton = layoutView.findViewById(R.id.saveButton);
        // Either argument may be missing. "KidActivity" switches the screen to edit mode, and
        // "KidInfo" supplies the kid whose id every save call uses.
        if (getArguments() != null) {
            kidActivity = (KidActivity) getArguments().getSerializable("KidActivity");
            if (kidActivity != null) {
                // Runs after the views are bound, because it writes into them and relabels the
                // save button.
                setData(kidActivity);
            }
            kid = (Kid) getArguments().getSerializable("KidInfo");
        }
        // Tapping the address field opens the picker, and the picker's result sets the address
        // text and both coordinates together.
        addressEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocationPicker();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(getActivity()) && isValid())
                    createActivity();
            }
        });
        return layoutView;
    }

    private void createActivity() {
        progressDialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call;
        // The call follows the arguments: with no existing KidActivity it creates an entry under
        // the kid's id; otherwise it updates that entry's id under the same kid.
        if (kidActivity == null) {
            call = apiService.createActivity(new AppPref(getActivity()).getAccessToken(), kidActivityRequest,kid.getId());
        } else {
            call = apiService.updateActivity(new AppPref(getActivity()).getAccessToken(), kidActivityRequest,kid.getId(),kidActivity.getId());
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first, so the dialog closes even if reading or parsing the body
                // throws.
                progressDialog.dismiss();
                Gson gson = new Gson();
                try {
                    if (response.body() != null) {
                        BaseResponse baseResponse = gson.fromJson(response.body().string(), BaseResponse.class);
                        if (baseResponse != null) {
                            if (baseResponse.isSuccess()) {
                                AppUtils.showToast("Activity Created/Updated", getActivity());
                                // Leaves the screen only on success. On failure the user stays and
                                // can retry; a refusal shows the server's message.
                                getActivity().onBackPressed();
                            }
                        }
                    } else if (response.errorBody() != null) {
                        // A reply with an error status carries no body but does carry an error
                        // body, which the helper turns into a toast.
                        AppUtils.showErrorToast(response.errorBody(), getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only closes the dialog, and the form keeps its values for
                // another try.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Prefills the form in edit mode. A null value leaves its field empty, or leaves lati and
     * longi unchanged.
     */
    private void setData(KidActivity kidActivity) {
        saveButton.setText("Update");
        if (kidActivity.getTitle() != null)
            titleText.setText(kidActivity.getTitle());
        if (kidActivity.getInsitution() != null)
            insitutionText.setText(kidActivity.getInsitution());
        if (kidActivity.getAddress() != null)
            addressEditText.setText(kidActivity.getAddress());
        if (kidActivity.getLat() != null)
            lati = kidActivity.getLat();
        if (kidActivity.getLong() != null)
            longi = kidActivity.getLong();
    }

    private void openLocationPicker() {
        PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
        try {
            // If Play Services is missing or needs repair, the exception is logged and no picker
            // opens.
            startActivityForResult(intentBuilder.build(getActivity()), PLACE_PICKER_REQUEST);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_PICKER_REQUEST) {
            // A cancelled pick, or any other request code, leaves the previous address and
            // coordinates as they were.
            if (resultCode == getActivity().RESULT_OK) {
                Place place = PlacePicker.getPlace(data, getActivity());
                addressEditText.setText(place.getAddress());
                LatLng latLng = place.getLatLng();
                // Stored as decimal strings; for example, a latitude of 12.5 becomes "12.5".
                lati = String.valueOf(latLng.latitude);
                longi = String.valueOf(latLng.longitude);
            }
        }

    }


    private boolean isValid() {
        boolean isValid = false;
        // Checks run in form order and stop at the first empty field, copying each field into the
        // request once it passes. A failed attempt can leave the title or institution already set,
        // and the next passing attempt overwrites them. Lengths are not trimmed, so a field
        // holding only spaces counts as filled.
        if (titleText.getText().length() == 0) {
            AppUtils.showToast("Activity is empty..", getActivity());
        } else {
            kidActivityRequest.setTitle(titleText.getText().toString());
            if (insitutionText.getText().length()==0) {
                AppUtils.showToast("School/class name is empty..", getActivity());
            } else {
                kidActivityRequest.setInsitution(insitutionText.getText().toString());
                if (addressEditText.getText().length()==0) {
                    AppUtils.showToast("Addresh is empty..", getActivity());
                } else {
                    kidActivityRequest.setAddress(addressEditText.getText().toString());
                    // The coordinates are copied as they stand, so they are null if no place was
                    // picked and none came with the entry.
                    kidActivityRequest.setLat(lati);
                    kidActivityRequest.set_long(longi);
                    isValid = true;
                }
            }
        }
        return isValid;
    }
}
