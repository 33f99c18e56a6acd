/*
 * Drives HomeActivity against the StubServer after signIn has stored a token and a driver. It
 * covers the booking list, starting and ending a trip by its code, feedback, the drawer's contact,
 * logout and quit, and the profile photo upload. Each test opens the activity and calls await, so
 * the bookings request and its main-thread callbacks are done before any view is read. Fragments
 * are read from R.id.parentLayout after executePendingTransactions, because clicks only queue the
 * fragment change.
 */
package com.zalrizo.gokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrizo.gokids.ui.activity.HomeActivity;
import com.zalrizo.gokids.ui.activity.VerificationActivity;
import com.zalrizo.gokids.ui.fragment.BookingDetailFragment;
import com.zalrizo.gokids.ui.fragment.FeedbackFragment;
import com.zalrizo.gokids.util.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Set by openHome; every view helper below reads from it, so openHome must run before them.
     */
    private HomeActivity home;

    private void openHome() throws Exception {
        home = Robolectric.setupActivity(HomeActivity.class);
        await();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.parentLayout);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The booking rows, laid out. */
    private RecyclerView bookings() {
        RecyclerView list = home.findViewById(R.id.myBookingsList);
        // A RecyclerView only makes rows during measure and layout. The 1080 by 4000 size gives
        // room for every booking row the tests read as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private void openBooking(int row) throws Exception {
        // The click goes to layout_bookings inside the row, not to the row view itself. The queued
        // transaction is then run so shown() sees BookingDetailFragment.
        bookings().getChildAt(row).findViewById(R.id.layout_bookings).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The same button starts a trip, ends it or opens feedback, as its label changes from Start
     * trip to End trip to Feedback. await lets any request it sent, and its callback, finish.
     */
    private void tapAction(String code) throws Exception {
        ((EditText) home.findViewById(R.id.tripCodeText)).setText(code);
        home.findViewById(R.id.actionButton).performClick();
        await();
    }

    @Test
    public void bookingsNewestFirstWithStatusColours() throws Exception {
        signIn(DRIVER_PHONE);
        openHome();
        RecyclerView list = bookings();
        // Expected top-to-bottom status of each row; row 1, Confirmed, is also used for the colour
        // check.
        String[] statuses = {"Canceled", "Confirmed", "Started", "Completed"};
        assertEquals(statuses.length, list.getChildCount());
        for (int i = 0; i < statuses.length; i++) {
            assertEquals(statuses[i], ((TextView) list.getChildAt(i).findViewById(R.id.txtBookingStatus)).getText().toString());
        }
        TextView confirmed = list.getChildAt(1).findViewById(R.id.txtBookingStatus);
        // ContextCompat.getColor turns the colour resource into the same int form that
        // getCurrentTextColor returns, so the two compare directly.
        assertEquals(ContextCompat.getColor(home, R.color.trip_Confirmed), confirmed.getCurrentTextColor());
    }

    @Test
    public void notAuthorizedLogsOut() throws Exception {
        // No signIn here, so the saved token is one the server has not issued. Opening home is
        // expected to toast, clear the token, start VerificationActivity and finish.
        AppPref appPref = new AppPref(context());
        appPref.saveAccessToken("stale-token");
        openHome();
        assertEquals("Not Authorized", toast());
        assertNull(appPref.getAccessToken());
        assertEquals(VerificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void bookingsFailureAfterLeavingIsDropped() throws Exception {
        signIn(DRIVER_PHONE);
        // The whole activity lifecycle runs while its bookings request is held by failingLate's
        // silent port. The request fails only after destroy, and the test expects no toast from
        // that late failure.
        failingLate(() -> Robolectric.buildActivity(HomeActivity.class).setup().pause().stop().destroy());
        assertNull(toast());
    }

    @Test
    public void tripStartsAndEndsWithItsCode() throws Exception {
        signIn(DRIVER_PHONE);
        openHome();
        openBooking(1);
        assertTrue(shown() instanceof BookingDetailFragment);
        assertEquals("Confirmed", text(R.id.statusText));
        assertEquals("Start trip", text(R.id.actionButton));

        // An empty code and a wrong code are both refused with a toast and leave the status at
        // Confirmed. The code the server holds for 101 first starts the trip, then the same code
        // ends it.
        tapAction("");
        assertEquals("Please enter trip code", toast());
        tapAction("0000");
        assertEquals("Invalid trip code", toast());
        assertEquals("Confirmed", text(R.id.statusText));

        tapAction(server.tripCode(101));
        assertEquals("Started", text(R.id.statusText));
        assertEquals("End trip", text(R.id.actionButton));
        tapAction(server.tripCode(101));
        assertCompletedDetail();

        // Both Not now and a submitted review must return to the same completed detail screen
        // without finishing the activity.
        openFeedback();
        home.findViewById(R.id.btnNotNow).performClick();
        assertCompletedDetail();
        openFeedback();
        ((RatingBar) home.findViewById(R.id.ratingBarWriteReview)).setRating(5);
        ((EditText) home.findViewById(R.id.editTextReview)).setText("Smooth ride");
        home.findViewById(R.id.btnSubmitReview).performClick();
        await();
        assertCompletedDetail();
    }

    /**
     * On a completed booking the action button opens FeedbackFragment. executePendingTransactions
     * makes the swap visible before the check.
     */
    private void openFeedback() {
        home.findViewById(R.id.actionButton).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof FeedbackFragment);
    }

    private void assertCompletedDetail() {
        // Runs any queued fragment transactions first, so a return from the feedback screen is
        // already visible.
        home.getSupportFragmentManager().executePendingTransactions();
        assertFalse(home.isFinishing());
        assertTrue(shown() instanceof BookingDetailFragment);
        assertEquals("Completed", text(R.id.statusText));
        assertEquals("Feedback", text(R.id.actionButton));
    }

    @Test
    public void feedbackNeedsRatingAndComment() throws Exception {
        signIn(DRIVER_PHONE);
        openHome();
        openBooking(3);
        openFeedback();

        // Submit checks the rating first, then the comment. Only the third tap, with both filled,
        // is followed by await for the server's success toast.
        Button submit = home.findViewById(R.id.btnSubmitReview);
        submit.performClick();
        assertEquals("Please fill rating..", toast());
        ((RatingBar) home.findViewById(R.id.ratingBarWriteReview)).setRating(4);
        submit.performClick();
        assertEquals("Please enter comment..", toast());
        ((EditText) home.findViewById(R.id.editTextReview)).setText("On time");
        submit.performClick();
        await();
        assertEquals("Feedback submitted successfully.", toast());
    }

    @Test
    public void drawerHeaderContactLogoutAndQuit() throws Exception {
        signIn(DRIVER_PHONE);
        openHome();
        assertEquals("Ravi", text(R.id.nameTextView));
        assertEquals(DRIVER_PHONE, text(R.id.mobileTextView));

        // Contact us is expected to start a chooser that wraps a mailto: intent, which is read
        // back through EXTRA_INTENT.
        home.findViewById(R.id.nav_contact_us).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());

        // Back opens a quit dialog with the quit_text message. Its negative button must leave the
        // activity running.
        home.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.quit_text), ((TextView) quit.findViewById(android.R.id.message)).getText().toString());
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(!home.isFinishing());

        // Logout must clear the stored token and start VerificationActivity.
        home.findViewById(R.id.nav_logout).performClick();
        assertNull(new AppPref(context()).getAccessToken());
        assertEquals(VerificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileFromDrawerShowsSavedValuesAndSavesPhoto() throws Exception {
        signIn(DRIVER_PHONE);
        openHome();
        home.findViewById(R.id.nav_profile).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Profile", home.getTitle().toString());
        assertEquals("Kumar", text(R.id.lNameText));

        // Camera and storage permissions are granted first, so tapping the edit image goes
        // straight to the picker that pickPhoto answers.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.findViewById(R.id.profile_edit_img).performClick();
        pickPhoto(home);
        home.findViewById(R.id.saveButton).performClick();
        await();
        // The stored image path comes from the server's upload reply, so only its prefix is
        // checked. The save is also expected to start HomeActivity again.
        assertTrue(new AppPref(context()).getDriverImage().startsWith("uploads/"));
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
