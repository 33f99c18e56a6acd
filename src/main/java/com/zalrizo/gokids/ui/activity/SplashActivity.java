package com.zalrizo.gokids.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrizo.gokids.util.AppPref;

/**
 * Launcher: a stored access token opens the home screen, none opens the login.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new AppPref(this).getAccessToken() != null) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, VerificationActivity.class));
        }
        finish();
    }
}
