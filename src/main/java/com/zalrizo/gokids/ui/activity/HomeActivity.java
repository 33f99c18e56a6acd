/*
 * Main signed-in screen: a navigation drawer plus one content container, parentLayout, whose
 * fragment the drawer items replace, starting with the bookings list. onCreate fills the drawer
 * header from AppPref and, when a stored name and FCM token both exist, sends the token to the
 * profile endpoint. The activity also receives camera-permission and image pick/crop results and
 * passes the cropped picture to the UserProfileFragment it added under that tag. Back closes the
 * drawer first, asks for confirmation before leaving from the bookings screen, and otherwise pops
 * the back stack or returns to bookings.
 */
package com.zalrizo.gokids.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.UserProfileUpdate;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.ui.fragment.KidsActivitiesListFragment;
import com.zalrizo.gokids.ui.fragment.MyBookingsFragment;
import com.zalrizo.gokids.ui.fragment.MyKidsFragment;
import com.zalrizo.gokids.ui.fragment.UserProfileFragment;
import com.zalrizo.gokids.util.AppConstant;
import com.zalrizo.gokids.util.AppDialogs;
import com.zalrizo.gokids.util.AppListeners;
import com.zalrizo.gokids.util.AppPref;
import com.zalrizo.gokids.util.AppUtils;
import com.zalrizo.gokids.util.ImagePicker;

import java.io.File;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout nav_logout, nav_contact_us, nav_profile, my_ride;

    /**
     * Created in onCreate before setData runs. setData and the logout branch of onClick use it
     * without a null check.
     */
    private AppPref appPref;
    private ImageView profileImageView;
    private TextView nameTextView, mobileTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is registered as the drawer listener and synced, so the toolbar icon follows
        // the drawer's open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        appPref = new AppPref(this);

        NavigationView navigationView = findViewById(R.id.nav_view);
        nav_profile = navigationView.findViewById(R.id.nav_profile);
        my_ride = navigationView.findViewById(R.id.my_ride);
        nav_contact_us = navigationView.findViewById(R.id.nav_contact_us);
        nav_logout = navigationView.findViewById(R.id.nav_logout);
        profileImageView = navigationView.findViewById(R.id.profileImageView);
        nameTextView = navigationView.findViewById(R.id.nameTextView);
        mobileTextView = navigationView.findViewById(R.id.mobileTextView);

        nav_profile.setOnClickListener(this);
        nav_contact_us.setOnClickListener(this);
        my_ride.setOnClickListener(this);
        nav_logout.setOnClickListener(this);
        navigationView.findViewById(R.id.nav_my_kids).setOnClickListener(this);
        navigationView.findViewById(R.id.nav_kids_activities).setOnClickListener(this);

        // A stored first name is used as a sign that the profile has already been set up. The
        // token is pushed only when both values exist.
        if (new AppPref(getApplicationContext()).getDriverFName()!=null && new AppPref(getApplicationContext()).getDriverFcmToken()!=null) {
            updateData(new AppPref(getApplicationContext()).getDriverFcmToken());
        }

        setData();
        // The bookings list is the first screen in the container, and it is also what
        // onBackPressed checks for before offering to quit.
        AppUtils.setFragment(R.id.parentLayout, getSupportFragmentManager(), new MyBookingsFragment(), false);
    }

    private void updateData(String refreshedToken) {
        final ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The token is wrapped as a form-typed part because update_profile is a multipart request.
        RequestBody device_token = RequestBody.create(MultipartBody.FORM, refreshedToken);
        // Every part except device_token is null, so Retrofit leaves them out and the multipart
        // request carries only the token. The header uses the stored access token.
        Call<ResponseBody> call = apiService.update_profile(new AppPref(getApplicationContext()).getAccessToken(), null,
                null, null, null, null, null, null, device_token);


        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                Gson gson = new Gson();

                try {
                    if (response.body() != null) {
                        UserProfileUpdate accountResponse = gson.fromJson(response.body().string(), UserProfileUpdate.class);

                        // The parsed response is only checked for success. Exceptions are printed
                        // and are not shown to the user.
                        if (accountResponse != null && accountResponse.isSuccess()) {
                        }
                    } else if (response.errorBody() != null) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Each header field is set only when AppPref holds a value, so missing data leaves the
     * layout's defaults in place.
     */
    private void setData() {
        if (appPref.getDriverFName() != null) {
            nameTextView.setText(appPref.getDriverFName());
        }

        if (appPref.getAppDriverPhoneNo() != null) {
            mobileTextView.setText(appPref.getAppDriverPhoneNo());
        }

        if (appPref.getDriverImage() != null && !appPref.getDriverImage().isEmpty()) {

            // The shared Picasso instance loads it. The stored image path is appended to a fixed
            // host prefix, e.g. "uploads/a.png" becomes the prefix followed by uploads/a.png. The
            // path must therefore be relative, with no leading slash. The default image shows
            // while loading.
            Picasso.with(this)
                    .load("http://203.0.113.10/" + appPref.getDriverImage()).placeholder(ContextCompat.getDrawable(this, R.drawable.user_default))
                    .into(profileImageView);

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // When the drawer is closed, what Back does depends on which fragment currently fills
            // the container.
            Fragment fragment = getSupportFragmentManager().
                    findFragmentById(R.id.parentLayout);
            if (fragment instanceof MyBookingsFragment) {

                AppDialogs.showAlertDialog(this, getString(R.string.app_name), getString(R.string.quit_text), true, new AppListeners.DialogCallback() {
                    @Override
                    public void onClickPositiveButton() {
                        // HomeActivity.super calls the framework's default back handling, which
                        // closes the activity, instead of calling this override again from inside
                        // the anonymous callback.
                        HomeActivity.super.onBackPressed();
                    }

                    @Override
                    public void onClickNegativeButton() {

                    }
                });

            } else {
                Log.e("backStackCount", "" + getSupportFragmentManager().getBackStackEntryCount());
                // With back-stack entries, the default back pops the last one. With none, the
                // container is reset to bookings instead of closing the activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    super.onBackPressed();
                } else {
                    AppUtils.setFragment(R.id.parentLayout, getSupportFragmentManager(), new MyBookingsFragment(), false);
                }
            }
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera permission request is handled. Both camera and storage permissions are
        // checked again rather than read from grantResults, so the picker opens only when both are
        // currently granted.
        switch (requestCode) {
            case AppConstant.REQUEST_CODE_CAMERA_PERMISSION: {
                int hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
                int hasWriteExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWriteExternalPermission == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.pickImage(HomeActivity.this);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful pick starts cropping, and the crop then comes back through the REQUEST_CROP
        // branch. A pick that is not RESULT_OK does not start a crop.
        if (resultCode == RESULT_OK && requestCode == Crop.REQUEST_PICK) {
            ImagePicker.beginCrop(this, resultCode, data);
        } else if (requestCode == 1) {
            Fragment fragment = getSupportFragmentManager().
                    findFragmentById(R.id.parentLayout);
            // Request code 1 is passed on to whichever fragment is in the container. The call
            // assumes a fragment is present there.
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Crop.REQUEST_CROP) {
            // The cropped image is resized to a fixed size of 400 before it is saved.
            Bitmap selectedImage = ImagePicker.getImageCropped(this, resultCode, data, ImagePicker.ResizeType.FIXED_SIZE, 400);
            if (selectedImage != null) {
                // A random UUID gives each crop its own file name, for example "<uuid>.png".
                File imageFile = ImagePicker.getImageFile(this, selectedImage, UUID.randomUUID().toString() + ".png");
                // The tag lookup works only while the profile fragment that nav_profile adds with
                // the tag "UserProfileFragment" is attached. The cast assumes that class.
                UserProfileFragment fragment = (UserProfileFragment) getSupportFragmentManager().
                        findFragmentByTag("UserProfileFragment");
                fragment.setProfile_img(selectedImage, imageFile);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the profile item passes a tag, which the crop result lookup relies on. The other
        // items replace the container without one.
        if (view.getId() == R.id.my_ride) {
            AppUtils.setFragment(R.id.parentLayout, getSupportFragmentManager(), new MyBookingsFragment(), false);
        }

       else if (view.getId() == R.id.nav_profile) {
            setHeaderTitle("Profile");
            AppUtils.setFragment(R.id.parentLayout, getSupportFragmentManager(), new UserProfileFragment(),
                    false, "UserProfileFragment");
        }
        else if (view.getId() == R.id.nav_my_kids) {
            setHeaderTitle("My Kids");
            AppUtils.setFragment(R.id.parentLayout, getSupportFragmentManager(), new MyKidsFragment(), false);
        }
        else if (view.getId() == R.id.nav_kids_activities) {
            setHeaderTitle("Kids Activities");
            AppUtils.setFragment(R.id.parentLayout, getSupportFragmentManager(), new KidsActivitiesListFragment(), false);
        }
        else if(view.getId() == R.id.nav_contact_us){
            sendMail();
        }

        else if(view.getId() == R.id.nav_logout){
            // Stored data is cleared before the activity finishes and the verification screen
            // starts, so the user has to verify again.
            appPref.clearData();
            finish();
            startActivity(new Intent(this,VerificationActivity.class));
        }
        // Runs after every item, including logout and contact, so the drawer always closes after a
        // click.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Opens an app chooser for a mailto view intent with the support address, a subject and an
     * empty body filled in as extras.
     */
    private void sendMail() {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("text/plain");
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {"support@company.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Need support");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");

        startActivity(Intent.createChooser(sendIntent, "Send mail..."));
    }
    /**
     * Sets the activity title. The drawer items call it before replacing the fragment.
     */
    public void setHeaderTitle(String title) {
        setTitle(title);
    }
}
