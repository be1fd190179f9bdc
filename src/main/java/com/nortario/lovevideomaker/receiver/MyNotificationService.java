/*
 * Posts a single notification each time the service is started, then stops the service. It plays
 * the default sound and cancels when tapped, which opens LauncherActivity in a new task. Each post
 * uses id 1, so a newer one replaces an older one.
 */
package com.nortario.lovevideomaker.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.activity.LauncherActivity;
import com.nortario.lovevideomaker.util.EPreferences;

@SuppressLint("NewApi")
public class MyNotificationService extends Service {
    EPreferences ePref;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        ePref = EPreferences.getInstance(getApplicationContext());
        super.onStart(intent, startId);

        @SuppressWarnings("deprecation")
        Notification.Builder mBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.slide_show_maker))
                .setContentText(getString(R.string.create_amazing_video_))
                .setTicker(null)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);

        Intent notificationIntent = new Intent(this, LauncherActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent in place, and
        // FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_ONE_SHOT);

        mBuilder.setContentIntent(contentIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // build the notification object and post it
        mNotificationManager.notify(1, mBuilder.build());

        // The notification is not tied to a foreground service, so it stays shown after the
        // service ends here.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
