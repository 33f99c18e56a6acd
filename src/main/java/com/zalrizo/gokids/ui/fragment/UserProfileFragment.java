/*
 * Shows the driver's stored profile in an editable form, lets the driver choose a new profile
 * picture once camera and storage permissions are granted, and uploads the edited profile as a
 * multipart request. onCreateView fills the form from AppPref through setData, which also
 * downloads the stored picture and keeps it as a local file in fileImage. setProfile_img replaces
 * both the shown bitmap and that file. On save, a network check and isValid run before updateData
 * sends the request. On success, saveData writes the returned driver back to AppPref, the host
 * activity is finished and HomeActivity is started.
 */
package com.zalrizo.gokids.ui.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.DriverLoginResponse;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.ui.activity.HomeActivity;
import com.zalrizo.gokids.util.AppConstant;
import com.zalrizo.gokids.util.AppPref;
import com.zalrizo.gokids.util.AppUtils;
import com.zalrizo.gokids.util.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile editing screen, hosted by an activity that it finishes after a successful save.
 */
public class UserProfileFragment extends Fragment {

    private View layoutView;
    private AppPref appPref;
    private EditText fNameText, lNameText, emailText, licenceText, vehicleText, vehicleNumberText;
    private Button saveButton;
    private ImageView profile_img, profile_edit_img;
    private ProgressDialog progressDialog;
    /**
     * Local image file sent as the profile_pic part; it is assigned only through setProfile_img,
     * and isValid refuses to save while it is null.
     */
    private File fileImage;
    private Target imageTarget;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_user_profile, container, false);

        // The dialog cannot be cancelled by the user; it is shown for the whole upload and
        // dismissed in both the response and failure callbacks.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        appPref = new AppPref(getActivity());
        fNameText = layoutView.findViewById(R.id.fNameText);
        lNameText = layoutView.findViewById(R.id.lNameText);
        emailText = layoutView.findViewById(R.id.emailText);
        licenceText = layoutView.findViewById(R.id.licenceText);
        vehicleNumberText = layoutView.findViewById(R.id.vehicleNumberText);
        vehicleText = layoutView.findViewById(R.id.vehicleText);
        saveButton = layoutView.findViewById(R.id.saveButton);
        profile_img = layoutView.findViewById(R.id.profile_img);
        profile_edit_img = layoutView.findViewById(R.id.profile_edit_img);

        // Must run after the findViewById calls, because it writes straight into those fields and
        // into profile_img.
        setData();

        // Tapping either the pencil image or the picture itself leads to the same permission check
        // and picker.
        profile_edit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndOpenImagePicker();
            }
        });
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndOpenImagePicker();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no network the tap does nothing and shows no message.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    if (isValid()) {
                        if (emailText.getText().length() > 0) {
                            updateData(fNameText.getText().toString(), lNameText.getText().toString(), emailText.getText().toString());
                        }else {
                            updateData(fNameText.getText().toString(), lNameText.getText().toString(),null);
                        }
                    }
                }
            }
        });
        return layoutView;
    }

    /**
     * Copies each stored value into its field only when it is non-null, so a missing value leaves
     * the layout's default text.
     */
    private void setData() {
        if (appPref.getDriverFName() != null) {
            fNameText.setText(appPref.getDriverFName());
        }
        if (appPref.getDriverLName() != null) {
            lNameText.setText(appPref.getDriverLName());
        }
        if (appPref.getAppDriverEmail() != null) {
            emailText.setText(appPref.getAppDriverEmail());
        }
        if (appPref.getDriverVehicle() != null) {
            vehicleText.setText(appPref.getDriverVehicle());
        }
        if (appPref.getDriverLicence() != null) {
            licenceText.setText(appPref.getDriverLicence());
        }
        if (appPref.getDriverRegistrationNo() != null) {
            vehicleNumberText.setText(appPref.getDriverRegistrationNo());
        }
        if (appPref.getDriverImage() != null && !appPref.getDriverImage().isEmpty()) {
            // The stored image value is a path relative to the server root, so it is appended to
            // the base address. The image is cropped to 100x100 before it reaches the Target.
            // Picasso holds a Target weakly, so the field keeps it until the image arrives.
            Picasso.with(getActivity()).load(AppConstant.ImageBaseURL + appPref.getDriverImage())
                    .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.user_default))
                    .resize(100, 100)
                    .centerCrop().into(imageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    // The downloaded bitmap is written to a file with a random name such as a UUID
                    // plus ".png", so fileImage is filled even if the driver never picks a new
                    // picture, which lets isValid pass. Each load writes a new file name.
                    File myImg = ImagePicker.getImageFile(getActivity(), bitmap, UUID.randomUUID().toString() + ".png");
                    setProfile_img(bitmap, myImg);
                }

                // On failure fileImage stays null, so saving is blocked until the driver picks an
                // image.
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }
    }

    /**
     * Both permissions must already be granted to open the picker at once; otherwise addPermission
     * asks for them and this tap opens nothing.
     */
    private void checkPermissionAndOpenImagePicker() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int hasWriteExternalPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED &&
                hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.pickImage(getActivity());
        } else {
            addPermission();
        }
    }

    private void addPermission() {
        int hasCameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int hasWriteExternalPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The list only records which permissions are missing, to decide whether to ask at all.
        List<String> permissions = new ArrayList<>();
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            // The request names both permissions even when only one of them is missing, under the
            // camera request code.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstant.REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    /**
     * Public entry for replacing the picture: the bitmap is shown at once and the file is kept for
     * the next updateData.
     */
    public void setProfile_img(Bitmap bm, File file) {
        profile_img.setImageBitmap(bm);
        fileImage = file;
    }

    /**
     * Builds one form part per field and posts them with the stored access token. The name and
     * email parts stay null when their argument is null, and the picture part stays null when
     * fileImage is null.
     */
    private void updateData(String firstName, String lastName, String emailId) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        MultipartBody.Part body_profile_pic = null;
        RequestBody fNAme = null, lNAme = null, email = null, device_token = null;
        if (fileImage != null) {
            // The part is sent under the name "profile_pic" with the file's own name, for example
            // the random ".png" name created in setData.
            RequestBody requestFile = RequestBody.create(MultipartBody.FORM, fileImage);
            // MultipartBody.Part is used to send also the actual file name
            body_profile_pic = MultipartBody.Part.createFormData("profile_pic", fileImage.getName(), requestFile);
        }

        if (firstName != null)
            fNAme = RequestBody.create(MultipartBody.FORM, firstName);

        if (lastName != null)
            lNAme = RequestBody.create(MultipartBody.FORM, lastName);

        if (emailId != null)
            email = RequestBody.create(MultipartBody.FORM, emailId);

        // Vehicle, registration and licence values are trimmed, unlike the names and email, which
        // are sent exactly as typed.
        RequestBody vehicleName = RequestBody.create(MultipartBody.FORM, vehicleText.getText().toString().trim());
        RequestBody vehicleNumber = RequestBody.create(MultipartBody.FORM, vehicleNumberText.getText().toString().trim());
        RequestBody licence = RequestBody.create(MultipartBody.FORM, licenceText.getText().toString().trim());


        // The FCM token part is added only when a token has been stored; otherwise it stays null.
        if (new AppPref(getActivity()).getDriverFcmToken() != null)
            device_token = RequestBody.create(MultipartBody.FORM, new AppPref(getActivity()).getDriverFcmToken());
        // Shown before enqueue so the dialog covers the whole asynchronous call.
        progressDialog.show();
        Call<ResponseBody> call = apiService.update_profile(
                appPref.getAccessToken(), body_profile_pic, fNAme, lNAme, email, vehicleName, vehicleNumber, licence, device_token);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                try {
                    if (response.body() != null) {
                        // The body stream is read once with string() and parsed as a
                        // DriverLoginResponse, the same type used for login.
                        DriverLoginResponse responce = gson.fromJson(response.body().string(),
                                DriverLoginResponse.class);
                        // The driver data is saved before the host activity is finished and
                        // HomeActivity is started. A refusal shows the server's message and leaves
                        // the user on this screen.
                        if (responce != null && responce.isSuccess()) {
                            saveData(responce.getDriver(), appPref);
                            getActivity().finish();
                            startActivity(new Intent(getActivity(), HomeActivity.class));
                        }
                    } else if (response.errorBody() != null) {
                        AppUtils.showErrorToast(response.errorBody(), getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only dismisses the dialog; the driver sees no message and
                // stays on the form.
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing only that message. For
     * example, an empty first name together with no image shows just the first-name toast. Email
     * is required here, and a picture is required even when it is unchanged, which the file
     * downloaded in setData satisfies.
     */
    private boolean isValid() {
        boolean isValid = false;
        if (fNameText.getText().length() == 0) {
            AppUtils.showToast("Please enter first name..", getActivity());
        } else if (lNameText.getText().length() == 0) {
            AppUtils.showToast("Please enter last name..", getActivity());
        } else if (emailText.getText().length() == 0) {
            AppUtils.showToast("Please enter email..", getActivity());
        } else if (emailText.getText().length() > 0 && !AppUtils.isValidEmail(emailText.getText())) {
            AppUtils.showToast("Please enter valid email..", getActivity());
        } else if (fileImage == null) {
            AppUtils.showToast("Please select profile image..", getActivity());
        } else if (licenceText.getText().length() == 0) {
            AppUtils.showToast("Please enter licence number..", getActivity());
        } else if (vehicleText.getText().length() == 0) {
            AppUtils.showToast("Please enter vehicle name..", getActivity());
        } else if (vehicleNumberText.getText().length() == 0) {
            AppUtils.showToast("Please enter vehicle number..", getActivity());
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Static so it can be called without this fragment. An id of 0 or a null field is skipped
     * rather than stored, so the previously saved value is kept instead of cleared.
     */
    public static void saveData(DriverLoginResponse.Driver driver, AppPref appPref) {
        if (driver.getId() != 0) {
            appPref.saveDriverId(driver.getId());
        }
        if (driver.getFirstName() != null) {
            appPref.saveDriverFName(driver.getFirstName());
        }
        if (driver.getLastName() != null) {
            appPref.saveDriverLName(driver.getLastName());
        }
        if (driver.getEmail() != null) {
            appPref.saveDriverEmail(driver.getEmail());
        }
        if (driver.getPhone() != null) {
            appPref.saveDriverPhoneNum(driver.getPhone());
        }
        if (driver.getLicense() != null) {
            appPref.saveDriverLicence(driver.getLicense());
        }
        if (driver.getVechile() != null) {
            appPref.saveDriverVehicle(driver.getVechile());
        }
        if (driver.getAccountStatus() != null) {
            appPref.saveDriverAccStatus(driver.getAccountStatus());
        }
        if (driver.getRegistration_no() != null) {
            appPref.saveDriverrRegistrationNo(driver.getRegistration_no());
        }
        // The picture URL is saved only when both the picture object and its URL are present;
        // setData later appends it to the image base address.
        if(driver.getPicture()!=null && driver.getPicture().getUrl()!=null){
            appPref.saveDriverImage(driver.getPicture().getUrl());
        }
    }
}
