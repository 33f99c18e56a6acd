/*
 * Tests the Firebase messaging service built under Robolectric. One test checks that a token given
 * to onNewToken reaches the server for the signed-in driver once HomeActivity has started. The
 * other checks that a plain data message posts nothing and a notification message posts exactly
 * one notification. Posted notifications are read back through the shadow of the system
 * NotificationManager.
 */
package com.zalrizo.gokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.zalrizo.gokids.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {

    /**
     * A fresh service is created for each test instance through Robolectric's create() lifecycle
     * step.
     */
    private final MyFirebaseMessagingService service =
            Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private List<Notification> posted() {
        // Returns every notification posted so far, so counts include those from earlier steps of
        // the same test.
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newTokenIsSentWhenHomeStarts() throws Exception {
        // The token arrives before sign-in and before HomeActivity exists. The test expects it to
        // be sent only later, when Home starts, and looks it up on the server by the driver's
        // phone.
        service.onNewToken("tok-1");
        signIn(DRIVER_PHONE);
        Robolectric.setupActivity(HomeActivity.class);
        await();
        assertEquals("tok-1", server.lastDeviceToken(DRIVER_PHONE));
    }

    @Test
    public void onlyNotificationMessagesAreShown() {
        Bundle data = new Bundle();
        data.putString("foo", "bar");
        // Without the "gcm.n.*" keys, the RemoteMessage carries no notification payload, so the
        // service must post nothing.
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(posted().isEmpty());

        Bundle push = new Bundle();
        // "gcm.n.e" set to "1" marks the bundle as a notification message, and "gcm.n.body"
        // supplies its text.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.body", "Your ride starts soon");
        service.onMessageReceived(new RemoteMessage(push));
        assertEquals(1, posted().size());
        Notification shown = posted().get(0);
        // The title falls back to the app name, and tapping the notification must open
        // HomeActivity.
        assertEquals(context().getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your ride starts soon", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(HomeActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
