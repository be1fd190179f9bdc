/*
 * Tests both saved-video lists against two empty .mp4 files written before each test into the
 * app's video folder. "holiday" is modified at 1000 ms and "wedding" at 2000 ms, so the
 * newest-first order puts wedding at row 0 and holiday at row 1. Each test acts on row 1 and
 * checks the started intent, the shared Uri, the file on disk and the adapter count. The album
 * plays in VideoPlayActivity and shares a content Uri. The launcher list plays in
 * SimpleMediaPlayerActivity and shares a file Uri.
 */
package com.nortario.lovevideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {
    private File older;

    @Before
    public void saveTwoVideos() throws Exception {
        // Kept so tests can check the played path and whether the file still exists.
        older = video("holiday", 1000);
        video("wedding", 2000);
    }

    private static File video(String name, long modified) throws Exception {
        File file = new File(Utils.getVideoFolder(RuntimeEnvironment.getApplication()), name + ".mp4");
        // createNewFile returns false when the file is already there, which fails the test.
        assertTrue(file.createNewFile());
        // Only the order of these millisecond times matters, since both lists sort newest first.
        file.setLastModified(modified);
        return file;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps delete on the row and answers the dialog with the given button. */
    private static void delete(View row, int button) {
        row.findViewById(R.id.ivDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the string resource followed by the file name and " ?"; every delete here
        // targets holiday.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.are_you_sure_to_delete_) + "holiday.mp4 ?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the work the button posted to the main looper, such as removing the row.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the player that the intent names, as Android would, and checks that it plays the file. */
    private static Activity play(Intent intent, Class<? extends Activity> player, File file) {
        assertEquals(player.getName(), intent.getComponent().getClassName());
        // Builds the player from the very intent the list started, as the system would deliver it.
        Activity screen = Robolectric.buildActivity(player, intent).setup().get();
        // setContentView with a bare view makes it the first child of android.R.id.content.
        VideoView videoView = (VideoView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The VideoView shadow records the path it was given.
        assertEquals(file.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        return screen;
    }

    private static Uri sharedUri(Activity screen) {
        // Sharing goes through a chooser; the actual share intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void albumPlaysSharesAndDeletesVideos() {
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("wedding.mp4", ((TextView) row(list, 0).findViewById(R.id.list_item_video_title)).getText().toString());

        row(list, 1).findViewById(R.id.timeline_play).performClick();
        // The player's title is the name without ".mp4".
        assertEquals("holiday", play(shadowOf(album).getNextStartedActivity(), VideoPlayActivity.class, older).getTitle().toString());

        row(list, 1).findViewById(R.id.ivShare).performClick();
        assertEquals("content://com.nortario.lovevideomaker.provider/videos/holiday.mp4", sharedUri(album).toString());

        delete(row(list, 1), DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        // Deleting removes both the file and its row, leaving one.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void cancelKeepsTheVideo() {
        VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);

        delete(row(list, 1), DialogInterface.BUTTON_NEGATIVE);
        // Cancel leaves the file and both rows.
        assertTrue(older.exists());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void launcherListPlaysSharesDeletesAndReloads() throws Exception {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = controller.get();
        RecyclerView list = (RecyclerView) launcher.findViewById(R.id.rvVideos);
        // The launcher row shows the name with its ".mp4".
        assertEquals("holiday.mp4", ((TextView) row(list, 1).findViewById(R.id.tvVideoName)).getText().toString());

        row(list, 1).findViewById(R.id.ivVideo).performClick();
        play(shadowOf(launcher).getNextStartedActivity(), SimpleMediaPlayerActivity.class, older);

        row(list, 1).findViewById(R.id.ivShare).performClick();
        assertEquals(Uri.fromFile(older), sharedUri(launcher));

        delete(row(list, 1), DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        video("birthday", 3000);
        // Only a resume reloads the launcher list: wedding plus birthday make 2 again.
        controller.pause().resume();
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
