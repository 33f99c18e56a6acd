/*
 * Hosts one kid-related screen, chosen by the "fragmentType" intent extra: the kid profile form or
 * the kid activity form. The Kid and KidActivity objects passed as serializable extras are copied
 * into the chosen fragment's arguments under the same keys. The activity also handles the
 * camera-permission result and the image pick/crop results, and hands the cropped picture to the
 * profile fragment it added under the tag "KidProfileFragment".
 */
package com.zalrizo.gokids.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.soundcloud.android.crop.Crop;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.model.KidActivity;
import com.zalrizo.gokids.ui.fragment.KidActivityFragment;
import com.zalrizo.gokids.ui.fragment.KidProfileFragment;
import com.zalrizo.gokids.util.AppConstant;
import com.zalrizo.gokids.util.AppUtils;
import com.zalrizo.gokids.util.ImagePicker;

import java.io.File;
import java.util.UUID;

public class KidsActivity extends AppCompatActivity {
    /**
     * These values are compared with the "fragmentType" extra. Callers must send 0 for the profile
     * or 1 for the activity form.
     */
    public static final int fragmentTypeKidProfile = 0, fragmentTypeKidActivity = 1;
    private int fragmentType;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The toolbar's up arrow goes through onBackPressed, so it behaves exactly like the Back
        // key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getIntent() != null) {
            // Without the extra, the type defaults to the profile screen. A value other than 0 or
            // 1 sets no fragment at all.
            fragmentType = getIntent().getIntExtra("fragmentType", fragmentTypeKidProfile);
        }
        if (fragmentType == fragmentTypeKidProfile) {

            Kid kid = (Kid) getIntent().getSerializableExtra("KidInfo");
            KidProfileFragment kidProfileFragment = new KidProfileFragment();

            // Without KidInfo the profile fragment gets no arguments bundle at all, rather than an
            // empty one.
            if (kid != null) {
                Bundle b = new Bundle();
                b.putSerializable("KidInfo", kid);
                kidProfileFragment.setArguments(b);
            }
            // The tag is what onActivityResult uses to find this fragment when a cropped image
            // arrives.
            AppUtils.setFragment(R.id.parentLayout, getSupportFragmentManager(), kidProfileFragment, false, "KidProfileFragment");
        } else if (fragmentType == fragmentTypeKidActivity) {
            KidActivity kidActivity = (KidActivity) getIntent().getSerializableExtra("KidActivity");
            Kid kid = (Kid) getIntent().getSerializableExtra("KidInfo");
            KidActivityFragment kidActivityFragment = new KidActivityFragment();

            // Unlike the profile branch, this bundle is always set, even when both extras are
            // missing and it stays empty.
            Bundle bundle = new Bundle();
            if (kid != null) {
                bundle.putSerializable("KidInfo", kid);
            }
            if (kidActivity != null) {
                bundle.putSerializable("KidActivity", kidActivity);
            }
            kidActivityFragment.setArguments(bundle);
            AppUtils.setFragment(R.id.parentLayout, getSupportFragmentManager(), kidActivityFragment, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case AppConstant.REQUEST_CODE_CAMERA_PERMISSION:
                // Both permissions are checked again rather than read from grantResults, so the
                // picker opens only when camera and storage are both granted.
                int hasCameraPermission = ContextCompat.checkSelfPermission(KidsActivity.this, Manifest.permission.CAMERA);
                int hasWriteExternalPermission = ContextCompat.checkSelfPermission(KidsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.pickImage(this);
                }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == Crop.REQUEST_PICK) {
            // Only a successful pick leads to cropping. The crop result then arrives through the
            // REQUEST_CROP branch.
            ImagePicker.beginCrop(this, resultCode, data);
        } else if (requestCode == Crop.REQUEST_CROP) {
            Bitmap selectedImage = ImagePicker.getImageCropped(this, resultCode, data, ImagePicker.ResizeType.FIXED_SIZE, 400);
            if (selectedImage != null) {

                // The cropped bitmap, resized to a fixed 400, is saved under a random UUID file
                // name so that each crop gets its own file.
                File imageFile = ImagePicker.getImageFile(this, selectedImage, UUID.randomUUID().toString() + ".png");
                // The cast and the call assume the profile screen, added with this tag in
                // onCreate, is showing. With the activity form shown, the lookup returns nothing.
                KidProfileFragment fragment = (KidProfileFragment) getSupportFragmentManager().
                        findFragmentByTag("KidProfileFragment");
                fragment.setProfile_img(selectedImage, imageFile);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
