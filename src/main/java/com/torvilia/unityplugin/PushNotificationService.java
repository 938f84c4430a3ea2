/*
 * A started service that posts each start command's non-empty jsText extra as a notification
 * titled with the app's label. It always uses the same notification id, so a new text replaces the
 * one shown before it. Tapping the notification opens the app's launch activity when there is one.
 */
package com.torvilia.unityplugin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

//Started by SystemUtilsOperation.startPushNotificationService with "jsText": posts it as a notification
//titled with the app's name, and keeps running until stopPushNotificationService.
public class PushNotificationService extends Service {
    /**
     * Created again on every post on Android 8 and later; creating a channel that already exists
     * is harmless.
     */
    private static final String CHANNEL_ID = "pns";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an empty text posts nothing but still leaves the service running.
        String text = intent == null ? null : intent.getStringExtra("jsText");
        if (!TextUtils.isEmpty(text)) notify(text);
        // If the process is killed, the system restarts the service with the last intent, so the
        // same text is posted again.
        return START_REDELIVER_INTENT;
    }

    private void notify(String text) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        CharSequence title = getApplicationInfo().loadLabel(getPackageManager());
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel; older versions use the channel-less
            // builder.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(title).setContentText(text).setAutoCancel(true);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            // Newer Android versions require an explicit mutability flag on pending intents; the
            // launch intent never needs changing.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(NOTIFICATION_ID, builder.build());
    }
}
