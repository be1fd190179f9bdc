/*
 * Drives the camera flow end to end. Pictures are inserted through a test MediaStore provider and
 * broadcast to NewPictureReceiver, and then both cameras are reported available; the shared
 * CameraStateService's own thread decides what follows. A burst of three is expected to fill
 * MyApplication's selectedImages, store "OPEN_CAMERA_BUCKET", and schedule an alarm that starts
 * CameraHelpingService with the paths. A burst of two is expected to be dropped and the times
 * reset, and a resumed slideshow screen is expected to be asked through its dialog. setUp resets
 * the Utils statics and the saving preference before each test. waitFor polls because the service
 * works on its own thread.
 */
package com.nortario.lovevideomaker.receiver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nortario.lovevideomaker.activity.ImageEditActivity;
import com.nortario.lovevideomaker.activity.LauncherActivity;
import com.nortario.lovevideomaker.data.ImageData;
import com.nortario.lovevideomaker.foldergallery.MyApplication;
import com.nortario.lovevideomaker.util.EPreferences;
import com.nortario.lovevideomaker.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import host.MediaProvider;

@RunWith(RobolectricTestRunner.class)
public class CameraStateServiceTest {
    /** Started once for the class: its thread never ends, and it keeps this first context. */
    private static CameraStateService service;
    private Context app;

    @Before
    public void setUp() {
        // These statics outlive a single test here, as the shared service does, so each test
        // starts from the same values.
        Utils.FIRST_IMG_TIME = -1;
        Utils.LAST_IMG_TIME = -1;
        Utils.isUserAgree = -1;
        Utils.showDialog = false;
        Utils.isSSMrunning = false;
        // Both start false so takePictures can check that the camera reports set them.
        Utils.isBackCamAvailable = false;
        Utils.isFrontCamAvailable = false;
        Utils.capturedImagePath.clear();
        app = RuntimeEnvironment.getApplication();
        // Starts false so a test can see the service switch it on and off.
        EPreferences.getInstance(app).putBoolean("pref_key_saveing_cam_img", false);
        // Registers the test provider under the "media" authority, so both the inserts and the
        // receiver's query reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Created and started only once for the whole class; later tests reuse it.
        if (service == null) {
            service = Robolectric.buildService(CameraStateService.class).create().startCommand(0, 1).get();
        }
    }

    private static String picture(int i) {
        // Paths lie under the service's own camera folder.
        return service.cameraDCIMPath + "/IMG_2026121" + i + ".jpg";
    }

    /** Takes pictures one after another, then the camera app closes both cameras. */
    private void takePictures(int count) {
        for (int i = 1; i <= count; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.ImageColumns.DATA, picture(i));
            row.put(MediaStore.Images.ImageColumns.DATE_ADDED, i);
            // DATE_TAKEN values 5001, 5002 and so on; the asserts after the loop expect the first
            // and the last of these.
            row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, 5000 + i);
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            Intent newPicture = new Intent("android.hardware.action.NEW_PICTURE").setDataAndType(uri, "image/jpeg");
            // Confirms that the manifest maps the NEW_PICTURE action to NewPictureReceiver.
            assertEquals(NewPictureReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(newPicture, 0).get(0).activityInfo.name);
            // Robolectric registers manifest receivers by action alone, so one with data is sent to its receiver.
            app.sendBroadcast(newPicture.setClass(app, NewPictureReceiver.class));
            // Delivers the broadcast so onReceive runs before the next picture.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5001, Utils.FIRST_IMG_TIME);
        assertEquals(5000 + count, Utils.LAST_IMG_TIME);
        // A service created in this test registers its availability callback with this test's cameras.
        Robolectric.buildService(CameraStateService.class).create();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // The asserts after idling expect these two camera reports to set both availability flags.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Utils.isBackCamAvailable && Utils.isFrontCamAvailable);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of 50 ms real sleep, giving the service thread real time, each followed
        // by 500 ms of looper time so its main-thread work runs.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // A condition that never came true fails here rather than passing silently.
        assertTrue(done.call());
    }

    private static SharedPreferences prefs() {
        // Reads the private prefs field because EPreferences has no getString.
        return ReflectionHelpers.getField(EPreferences.getInstance(service), "prefs");
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) service.getApplicationContext().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void burstOfThreeGoesToTheSlideshow() throws Exception {
        takePictures(3);
        // A scheduled alarm is the sign that the burst has been handled.
        waitFor(() -> !alarms().getScheduledAlarms().isEmpty());

        String[] paths = {picture(1), picture(2), picture(3)};
        assertEquals(paths.length, MyApplication.getInstance().selectedImages.size());
        for (int i = 0; i < paths.length; i++) {
            ImageData image = MyApplication.getInstance().selectedImages.get(i);
            assertEquals(paths[i], image.imagePath);
            assertEquals("Camera", image.folderName);
        }
        assertEquals("YES", prefs().getString("OPEN_CAMERA_BUCKET", null));

        // The alarm's pending intent holds the intent that will start the helper service.
        Intent helper = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(CameraHelpingService.class.getName(), helper.getComponent().getClassName());
        String[] handedOn = helper.getStringArrayExtra("imglist");
        // Sorted so the check does not depend on the order the paths were handed on.
        Arrays.sort(handedOn);
        assertArrayEquals(paths, handedOn);
        // Starts the helper with that intent, as the alarm would.
        CameraHelpingService helping = Robolectric.buildService(CameraHelpingService.class, helper).create().startCommand(0, 1).get();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Three paths, so the text starts with "3 ".
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("3 "));
        assertEquals(ImageEditActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(helping).isStoppedBySelf());
        ImageEditActivity slideshow = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // The slideshow opened from the notification shows one cell per image the service added.
        assertEquals(paths.length, ((GridView) ((ViewGroup) slideshow.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
    }

    @Test
    public void twoPicturesAreNotHandedOn() throws Exception {
        takePictures(2);
        // The times going back to -1 mark the two-picture burst as handled.
        waitFor(() -> Utils.FIRST_IMG_TIME == -1);

        assertEquals(-1, Utils.LAST_IMG_TIME);
        // One more real second gives the thread time to act before checking that nothing was added
        // or scheduled.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MyApplication.getInstance().selectedImages.isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void slideshowScreenAsksAndNoKeepsTheList() throws Exception {
        // A resumed slideshow screen sets isSSMrunning, which turns the burst into a question
        // rather than a direct add.
        Robolectric.buildActivity(ImageEditActivity.class).setup();
        assertTrue(Utils.isSSMrunning);
        takePictures(3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The preference is expected to be true while the question is pending.
        assertTrue(prefs().getBoolean("pref_key_saveing_cam_img", false));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A second of looper time lets two 500 ms ticks run after the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After "No", the answer is expected back at -1, the preference off, and no images added.
        assertEquals(-1, Utils.isUserAgree);
        assertFalse(prefs().getBoolean("pref_key_saveing_cam_img", true));
        assertTrue(MyApplication.getInstance().selectedImages.isEmpty());
    }

    @Test
    public void startsWhenTheStorageRootCannotBeListed() throws Exception {
        // The service looks for other DCIM folders two levels above the primary storage.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("storage").resolve("gone/emulated/0"));
        // The path two levels up does not exist, so listing it fails; creation must still give the
        // camera folder.
        CameraStateService started = Robolectric.buildService(CameraStateService.class).create().get();
        assertTrue(started.cameraDCIMPath.endsWith("/DCIM/Camera"));
    }

    @Test
    public void launcherStartsItInForegroundAndTaskRemovalRestartsIt() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher's onCreate started the service.
        assertEquals(CameraStateService.class.getName(), shadowOf(launcher).getNextStartedService().getComponent().getClassName());

        // A foreground notification needs an id other than 0.
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0);
        // Tapping the foreground notification is expected to open the slideshow screen.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(ImageEditActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Removing the task is expected to schedule an alarm that starts the service again.
        service.onTaskRemoved(null);
        Intent restart = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(CameraStateService.class.getName(), restart.getComponent().getClassName());
    }
}
