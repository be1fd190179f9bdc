/*
 * On each start, reads the "imglist" string array from the intent and posts notification 3. The
 * notification says how many paths the array holds and opens ImageEditActivity when tapped. The
 * service then stops itself. All the work is in onStart, and onBind returns null, so the service
 * can only be started, not bound.
 */
package com.nortario.lovevideomaker.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.activity.ImageEditActivity;

/**
 * One-shot service, started by CameraStateService's alarm with "imglist": tells how many camera
 * pictures went into the slideshow, then stops itself.
 */
public class CameraHelpingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The intent must carry "imglist": the array's length fills the count in the text, so
        // three paths give a text starting "3 ".
        String[] imgList = intent.getStringArrayExtra("imglist");

        Intent notificationIntent = new Intent(this, ImageEditActivity.class);
        // NEW_TASK lets the activity start from a non-activity context; SINGLE_TOP reuses the
        // slideshow if it is already on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated notifications share one pending
        // intent, refreshed each time.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.slide_show))
                .setContentText(getString(R.string.camera_pictures_added, imgList.length))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(3, notification);
        // The notification stays after the service stops; setAutoCancel removes it when tapped.
        stopSelf();
    }
}
