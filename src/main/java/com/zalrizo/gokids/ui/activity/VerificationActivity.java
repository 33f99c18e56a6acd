/*
 * First screen for phone verification. It runs fullscreen without a title bar and starts with the
 * number-entry fragment in parentLayout. Like the other activities, it turns camera-permission and
 * image pick/crop results into a saved, resized picture for the UserProfileFragment found by tag.
 * Back on the OTP screen clears the six digit fields instead of leaving.
 */
package com.zalrizo.gokids.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.soundcloud.android.crop.Crop;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.ui.fragment.NumberVarificationFragment;
import com.zalrizo.gokids.ui.fragment.OTPFragment;
import com.zalrizo.gokids.ui.fragment.UserProfileFragment;
import com.zalrizo.gokids.util.AppConstant;
import com.zalrizo.gokids.util.AppUtils;
import com.zalrizo.gokids.util.ImagePicker;

import java.io.File;
import java.util.UUID;

public class VerificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise Android throws an
        // exception. The fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_profile);

        AppUtils.setFragment(R.id.parentLayout, getSupportFragmentManager(), new NumberVarificationFragment(), false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case AppConstant.REQUEST_CODE_CAMERA_PERMISSION:
                int hasCameraPermission = ContextCompat.checkSelfPermission(VerificationActivity.this, Manifest.permission.CAMERA);
                int hasWriteExternalPermission = ContextCompat.checkSelfPermission(VerificationActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Both permissions are checked again rather than read from grantResults, so the
                // picker opens only when both are granted.
                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.pickImage(this);
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful pick starts the crop, whose result comes back later with REQUEST_CROP.
        if (resultCode == RESULT_OK && requestCode == Crop.REQUEST_PICK) {
            ImagePicker.beginCrop(this, resultCode, data);
        } else if (requestCode == Crop.REQUEST_CROP) {
            Bitmap selectedImage = ImagePicker.getImageCropped(this, resultCode, data, ImagePicker.ResizeType.FIXED_SIZE, 400);
            if (selectedImage != null) {

                File imageFile = ImagePicker.getImageFile(this, selectedImage, UUID.randomUUID().toString() + ".png");
                // The lookup assumes a UserProfileFragment was added to this activity with the tag
                // "UserProfileFragment". The cast and call expect that fragment to be present.
                UserProfileFragment fragment = (UserProfileFragment) getSupportFragmentManager().
                        findFragmentByTag("UserProfileFragment");
                fragment.setProfile_img(selectedImage, imageFile);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        //get fragment at container
        Fragment content = getSupportFragmentManager().
                findFragmentById(R.id.parentLayout);

        // On the OTP screen Back never leaves. It empties the six fields from last to first and
        // moves focus to the first, so the user can type the code again. Any other fragment gets
        // the default back handling.
        if (content instanceof OTPFragment) {
            Log.e("OTPFragment", "OTPFragment");
            ((OTPFragment) content).number6.setText("");
            ((OTPFragment) content).number5.setText("");
            ((OTPFragment) content).number4.setText("");
            ((OTPFragment) content).number3.setText("");
            ((OTPFragment) content).number2.setText("");
            ((OTPFragment) content).number1.setText("");
            ((OTPFragment) content).number1.requestFocus();
        } else {
            super.onBackPressed();
        }
    }

}
