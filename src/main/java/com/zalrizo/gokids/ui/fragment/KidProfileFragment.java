/*
 * Adds a new kid or edits an existing one: first and last name, date of birth, gender and an
 * optional profile picture. A Kid passed as "KidInfo" prefills the form, and its id turns saving
 * into an update; with no Kid the id stays 0 and saving adds a new record. The date field opens a
 * DatePickerDialog, and the edit icon checks camera and storage permissions before starting
 * ImagePicker. The picked image comes back through setProfile_img, which keeps the file for
 * upload. Save validates the form, then addUpdateKid sends each value as a multipart part with the
 * stored access token.
 */
package com.zalrizo.gokids.ui.fragment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.BaseResponse;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.util.AppConstant;
import com.zalrizo.gokids.util.AppPref;
import com.zalrizo.gokids.util.AppUtils;
import com.zalrizo.gokids.util.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KidProfileFragment extends Fragment {
    private EditText dobText, fNameText, lNameText;
    private View layoutView;
    private ImageView profile_img, profile_edit_img;
    /**
     * Only seeds the date dialog and is never updated from a pick, so the dialog always opens at
     * the date captured when the view was built.
     */
    Calendar myCalendar;
    /**
     * Assigned after the date field's click listener is set. That listener reads this field at
     * click time, and by then it has been assigned.
     */
    private DatePickerDialog.OnDateSetListener dateListner;
    private RadioButton maleRadioButton, femaleRadioButton;
    private Button saveButton;
    private Kid kid;
    private ProgressDialog progressDialog;
    /**
     * The image picked through setProfile_img. It is null until then, and in that case no picture
     * part is built.
     */
    private File fileImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_kid_profile, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        saveButton = layoutView.findViewById(R.id.saveButton);
        profile_img = layoutView.findViewById(R.id.profile_img);
        profile_edit_img = layoutView.findViewById(R.id.profile_edit_img);
        dobText = layoutView.findViewById(R.id.dobText);
        fNameText = layoutView.findViewById(R.id.fNameText);
        lNameText = layoutView.findViewById(R.id.lNameText);
        maleRadioButton = layoutView.findViewById(R.id.maleRadioButton);
        femaleRadioButton = layoutView.findViewById(R.id.femaleRadioButton);
        myCalendar = Calendar.getInstance();
        // Without arguments or a Kid, the form stays blank and saving adds a new kid.
        if (getArguments() != null) {
            kid = (Kid) getArguments().getSerializable("KidInfo");
            if (kid != null) {
                setData(kid);
            }
        }
        dobText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), dateListner, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        dateListner = new DatePickerDialog.OnDateSetListener() {

            // Writes year/month/day without zero padding. For example, 5 March 2018 arrives as
            // month 2 and shows as "2018/3/5", and this exact text is sent as the date of birth.
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // month is zero-based
                dobText.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
            }

        };
        profile_edit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionAndOpenImagePicker();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkAvailable(getActivity()) && isValid()) {
                    // 0 marks a new kid and makes addUpdateKid call addKid. Any other value is
                    // sent as the id of the kid to update.
                    int kidId = 0;
                    if (kid != null) {
                        kidId = kid.getId();
                    }
                    // isValid has already required one checked button, so gender ends up non-null
                    // by the time addUpdateKid is called.
                    String gender = null;
                    if (maleRadioButton.isChecked()) {
                        gender = "Male";
                    }
                    if (femaleRadioButton.isChecked()) {
                        gender = "Female";
                    }
                    addUpdateKid(fNameText.getText().toString(), lNameText.getText().toString(), dobText.getText().toString(), gender, kidId);
                }
            }
        });
        return layoutView;

    }

    /**
     * set data from above screen for update
     */
    private void setData(Kid kid) {
        if (kid.getFirstName() != null) {
            fNameText.setText(kid.getFirstName());
        }
        if (kid.getLastName() != null)
            lNameText.setText(kid.getLastName());
        if (kid.getDob() != null)
            dobText.setText(kid.getDob());
        // The match ignores case, so "male" or "MALE" checks the male button. Any other value
        // leaves both buttons unchecked, and isValid then asks for a gender.
        if (kid.getGender().equalsIgnoreCase("Male"))
            maleRadioButton.setChecked(true);
        else if (kid.getGender().equalsIgnoreCase("Female"))
            femaleRadioButton.setChecked(true);

        if (kid.getPicture() != null) {
            if (kid.getPicture().getUrl() != null) {
                // Scaled and center-cropped to 100 by 100 pixels, so the picture fills the square
                // without distortion.
                Picasso.with(getActivity())
                        .load("http://203.0.113.10/" + kid.getPicture().getUrl())
                        .resize(100, 100)
                        .centerCrop()
                        .into(profile_img);
            }
        }
    }

    /**
     * check permission of image run time and open gallery
     */
    private void checkPermissionAndOpenImagePicker() {
        // The picker opens only when both are granted.
        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED
                && hasWriteExternalStoragePermission == PackageManager.PERMISSION_GRANTED) {

            ImagePicker.pickImage(getActivity());

        } else {
            // Otherwise it requests the permissions instead of opening the picker.
            addPermission();
        }
    }

    /**
     * add run time permission
     */
    private void addPermission() {

        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<String>();

        // The list only decides whether a request is made at all. The request itself names both
        // permissions under the shared camera request code, and the host activity receives the
        // result.
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstant.REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    /**
     * set profile image
     *
     * @param bm
     */
    public void setProfile_img(Bitmap bm, File file) {
        // Called from outside with the picked image. The bitmap is shown at once, and the file is
        // kept for the "profile_pic" part of the next save.
        profile_img.setImageBitmap(bm);
        fileImage = file;
    }

    private boolean isValid() {
        boolean isValid = false;
        // Checks stop at the first empty field in form order, so one toast names the first gap.
        // Lengths are not trimmed, so a field holding only spaces passes.
        if (fNameText.getText().length() == 0) {
            AppUtils.showToast("Please enter first name..", getActivity());
        } else if (lNameText.getText().length() == 0) {
            AppUtils.showToast("Please enter last name..", getActivity());
        } else if (dobText.getText().length() == 0) {
            AppUtils.showToast("Please fill date of birth..", getActivity());
        } else {
            if (maleRadioButton.isChecked() || femaleRadioButton.isChecked())
                isValid = true;
            else AppUtils.showToast("Please select gender..", getActivity());
        }
        return isValid;
    }

    /**
     * Each value is wrapped as a form part, and a null string leaves its part null. The access
     * token, and kidId for updates, are passed alongside the parts.
     */
    private void addUpdateKid(String fname, String lname, String date, String gender, int kidId) {
        progressDialog.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        MultipartBody.Part body_profile_pic = null;
        if (fileImage != null) {
            RequestBody requestFile =
                    RequestBody.create(MultipartBody.FORM, fileImage);

            // MultipartBody.Part is used to send also the actual file name
            body_profile_pic =
                    MultipartBody.Part.createFormData("profile_pic", fileImage.getName(), requestFile);
        }
        RequestBody fNAme = null, lNAme = null, dob = null, gender_body = null;

        if (fname != null)
            fNAme = RequestBody.create(MultipartBody.FORM, fname);
        if (lname != null)
            lNAme = RequestBody.create(MultipartBody.FORM, lname);
        if (date != null)
            dob = RequestBody.create(MultipartBody.FORM, date);
        if (gender != null)
            gender_body = RequestBody.create(MultipartBody.FORM, gender);

        Call<ResponseBody> call;
        // 0 creates a new kid; any other id updates that kid.
        if (kidId == 0) {
            call = apiService.addKid(new AppPref(getActivity()).getAccessToken(), body_profile_pic, fNAme, lNAme, dob, gender_body);
        } else {
            call = apiService.updateKid(new AppPref(getActivity()).getAccessToken(), body_profile_pic, fNAme, lNAme, dob, gender_body, kidId);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only a success produces a toast and back navigation. A refused save or an error
                // reply leaves the form open with no message.
                Gson gson = new Gson();
                try {
                    if (response.body() != null) {
                        BaseResponse baseResponse = gson.fromJson(response.body().string(), BaseResponse.class);
                        if (baseResponse != null) {
                            if (baseResponse.isSuccess()) {
                                AppUtils.showToast("Kid information Created/Updated", getActivity());
                                getActivity().onBackPressed();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outside the try, so the dialog closes even when reading or parsing the body
                // throws.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only closes the dialog, and the entered values and picked
                // image stay for a retry.
                progressDialog.dismiss();
            }
        });
    }
}
