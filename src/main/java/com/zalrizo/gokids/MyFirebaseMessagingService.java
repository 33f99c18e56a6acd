/*
 * Receives Firebase push messages and turns each one that has a notification payload into a
 * status-bar notification that opens HomeActivity, while a new device token is stored through
 * AppPref. onMessageReceived filters the incoming message and hands the body to showNotification.
 * showNotification builds the notification with the app name as title, the message body as text
 * and expanded text, a scaled launcher icon, default sound and lights, and its own vibration
 * pattern.
 */
package com.zalrizo.gokids;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrizo.gokids.ui.activity.HomeActivity;
import com.zalrizo.gokids.util.AppPref;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Keeps the device token; HomeActivity sends it with update_profile.
     */
    @Override
    public void onNewToken(String token) {
        new AppPref(this).saveDriverFCMToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("push", "" + remoteMessage);

        // Data-only messages have no notification part, so they pass through here without any
        // notification being shown.
        if (remoteMessage != null && remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }
    }

    private void showNotification(String content, Map<String,String> data) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // A tap opens HomeActivity and dismisses the notification.
        Intent resultIntent = new Intent(this, HomeActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The current time is cast to int and used as the request code, so each PendingIntent is
        // distinct. The cast keeps only the low 32 bits of the millisecond count.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), resultIntent,0);

        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher2);

        Resources res = this.getResources();
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(content);
        // getDimension returns pixels as a float, and the cast truncates it. The launcher bitmap
        // is scaled to the platform's large-icon size without filtering.
        int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, width, height, false);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher2)
                .setLargeIcon(iconBitmap)
                .setContentTitle(getApplicationContext().getString(R.string.app_name))
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setStyle(bigText);

        // Default vibration would override the pattern below, so only sound and lights are defaults.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        // The values are milliseconds that alternate between off and on: wait 0, vibrate 1000,
        // pause 1000, vibrate 1000, pause 1000. That gives two one-second buzzes.
        long[] pattern = {0, 1000, 1000, 1000, 1000};
        mBuilder.setVibrate(pattern);
        // The time-based id makes each message add a new notification rather than replace an
        // earlier one. Two messages posted with the same truncated millisecond value would share
        // an id.
        mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
    }
}
