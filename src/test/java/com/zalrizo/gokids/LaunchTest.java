/*
 * Checks that SplashActivity finishes and starts VerificationActivity when no access token is
 * stored, and HomeActivity once one is saved. It does not extend AppTest, so no StubServer runs
 * here.
 */
package com.zalrizo.gokids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalrizo.gokids.ui.activity.HomeActivity;
import com.zalrizo.gokids.ui.activity.SplashActivity;
import com.zalrizo.gokids.ui.activity.VerificationActivity;
import com.zalrizo.gokids.util.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private String launch() {
        // setup takes the splash through resume. Each call builds a new one, so the second launch
        // sees the token saved between the two calls.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(true, splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storedTokenOpensHomeElseLogin() {
        assertEquals(VerificationActivity.class.getName(), launch());
        new AppPref(RuntimeEnvironment.getApplication()).saveAccessToken("token");
        assertEquals(HomeActivity.class.getName(), launch());
    }
}
