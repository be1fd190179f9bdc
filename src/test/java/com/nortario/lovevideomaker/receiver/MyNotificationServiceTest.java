/*
 * Runs MyNotificationService through Robolectric's create and start-command lifecycle, then checks
 * that it posted notification 1 with the app's title and text and a tap intent for
 * LauncherActivity, and that it stopped itself.
 */
package com.nortario.lovevideomaker.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyNotificationServiceTest {
    @Test
    public void postsNotificationThatOpensLauncherAndStops() {
        MyNotificationService service = Robolectric.buildService(MyNotificationService.class).create().startCommand(0, 1).get();

        // getNotification(1) looks the notification up by the id it was posted with, so any other
        // id gives null and the next line throws.
        Notification notification = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(service.getString(R.string.slide_show_maker), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(service.getString(R.string.create_amazing_video_), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow of the contentIntent PendingIntent keeps the Intent it was built from, whose
        // component names the activity a tap opens.
        assertEquals(LauncherActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
