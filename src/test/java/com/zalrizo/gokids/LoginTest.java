/*
 * Drives VerificationActivity against the StubServer through the phone screen, the six-digit code
 * screen and, for an unknown phone, the profile form. enterPhone returns the OTPFragment only when
 * the phone step moved on. enterCode fills the six digit fields that OTPFragment exposes and taps
 * verify. Each step that calls the server is followed by await, so toasts, stored preferences and
 * started activities can be read afterwards.
 */
package com.zalrizo.gokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrizo.gokids.ui.activity.HomeActivity;
import com.zalrizo.gokids.ui.activity.VerificationActivity;
import com.zalrizo.gokids.ui.fragment.OTPFragment;
import com.zalrizo.gokids.ui.fragment.UserProfileFragment;
import com.zalrizo.gokids.util.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    private VerificationActivity activity;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.parentLayout);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private OTPFragment enterPhone(String phone) throws Exception {
        activity = Robolectric.setupActivity(VerificationActivity.class);
        type(R.id.numberEditext, phone);
        activity.findViewById(R.id.nextButton).performClick();
        await();
        // Null means the code screen did not appear, as for an invalid number or a failed request.
        return shown() instanceof OTPFragment ? (OTPFragment) shown() : null;
    }

    private void enterCode(OTPFragment otp, String code) throws Exception {
        // The code must have at least six characters; each of the first six goes into its own
        // field.
        EditText[] digits = {otp.number1, otp.number2, otp.number3, otp.number4, otp.number5, otp.number6};
        for (int i = 0; i < 6; i++) {
            digits[i].setText(code.substring(i, i + 1));
        }
        activity.findViewById(R.id.verifyButton).performClick();
        await();
    }

    @Test
    public void phoneEntryOpensCodeScreenOrShowsToast() throws Exception {
        assertNull(enterPhone("12ab"));
        assertEquals("Please enter valid phone number", toast());

        OTPFragment otp = enterPhone(DRIVER_PHONE);
        assertEquals(DRIVER_PHONE, ((TextView) activity.findViewById(R.id.phoneNumberText)).getText().toString());
        // No otpCode argument is expected, so the test gets the code only through server.codeFor.
        assertNull(otp.getArguments().getString("otpCode"));

        // A reply that arrives after the screen is gone is dropped.
        failingLate(() -> {
            ActivityController<VerificationActivity> left = Robolectric.buildActivity(VerificationActivity.class).setup();
            ((EditText) left.get().findViewById(R.id.numberEditext)).setText(DRIVER_PHONE);
            left.get().findViewById(R.id.nextButton).performClick();
            left.pause().stop().destroy();
        });
        // The latest toast is still the earlier one, which shows that the late failure added no
        // toast.
        assertEquals("Please enter valid phone number", toast());

        // With the server stopped, the request fails and the phone screen toasts Fail instead of
        // moving on.
        server.stop();
        assertNull(enterPhone(DRIVER_PHONE));
        assertEquals("Fail", toast());
    }

    @Test
    public void knownDriverLogsInToHome() throws Exception {
        OTPFragment otp = enterPhone(DRIVER_PHONE);
        // Typing one digit is expected to move focus to the next field.
        otp.number1.setText("1");
        assertTrue(otp.number2.hasFocus());
        enterCode(otp, server.codeFor(DRIVER_PHONE));

        AppPref appPref = new AppPref(context());
        assertNotNull(appPref.getAccessToken());
        assertEquals("Ravi", appPref.getDriverFName());
        assertEquals(DRIVER_PHONE, appPref.getAppDriverPhoneNo());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeIsRefusedAndBackClearsDigits() throws Exception {
        OTPFragment otp = enterPhone(DRIVER_PHONE);
        // Picks a six-digit code that differs from the real one.
        String wrong = server.codeFor(DRIVER_PHONE).equals("000000") ? "111111" : "000000";
        enterCode(otp, wrong);
        assertEquals("Invalid code", toast());
        assertNull(new AppPref(context()).getAccessToken());

        // Back on the code screen clears every digit and refocuses the first, staying on
        // OTPFragment.
        activity.onBackPressed();
        assertEquals("", otp.number1.getText().toString());
        assertEquals("", otp.number6.getText().toString());
        assertTrue(otp.number1.hasFocus());
        assertTrue(shown() instanceof OTPFragment);
    }

    @Test
    public void newDriverCompletesProfileInOrder() throws Exception {
        // The server does not yet know this phone, so verifying opens UserProfileFragment instead
        // of starting HomeActivity.
        String phone = "9000000001";
        enterCode(enterPhone(phone), server.codeFor(phone));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("UserProfileFragment") instanceof UserProfileFragment);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Each step types into a field, given as idName:value and found through getIdentifier,
        // then saves and expects the toast. The steps show the check order: first name, last name,
        // email present, email format, profile image.
        String[][] steps = {
                {"", "Please enter first name.."},
                {"fNameText:Sam", "Please enter last name.."},
                {"lNameText:Lee", "Please enter email.."},
                {"emailText:sam@", "Please enter valid email.."},
                {"emailText:sam@example.com", "Please select profile image.."},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                String[] field = step[0].split(":");
                type(activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()), field[1]);
            }
            activity.findViewById(R.id.saveButton).performClick();
            assertEquals(step[1], toast());
        }
        // After the photo, licence, vehicle name and vehicle number are checked in turn. Only the
        // final save is followed by await before the stored driver is read.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.profile_img).performClick();
        pickPhoto(activity);
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Please enter licence number..", toast());
        type(R.id.licenceText, "DL-1");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Please enter vehicle name..", toast());
        type(R.id.vehicleText, "Van");
        activity.findViewById(R.id.saveButton).performClick();
        assertEquals("Please enter vehicle number..", toast());
        type(R.id.vehicleNumberText, "KA 01");
        activity.findViewById(R.id.saveButton).performClick();
        await();

        AppPref appPref = new AppPref(context());
        assertEquals("Sam", appPref.getDriverFName());
        assertEquals("Van", appPref.getDriverVehicle());
        // The stored image path comes from the upload reply, so only its prefix is checked.
        assertTrue(appPref.getDriverImage().startsWith("uploads/"));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
