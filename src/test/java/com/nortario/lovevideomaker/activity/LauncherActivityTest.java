/*
 * Checks the launcher menu: one cell per screen, each with its icon; a freshly bound cell whose
 * animation duration alternates by position; and a click on cell i that starts screen i. Even
 * cells are compared with exit_scale_anim2 and odd cells with exit_scale_anim1.
 */
package com.nortario.lovevideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;

import com.nortario.lovevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Test
    public void menuShowsEachScreenAnimatedAndOpensIt() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        GridView menu = (GridView) launcher.findViewById(R.id.gridMenu);
        int[] icons = {R.drawable.menu_slideshow, R.drawable.menu_text, R.drawable.menu_videos};
        Class<?>[] screens = {ImageEditActivity.class, AddTextAndStickerActivity.class, VideoAlbumActivity.class};
        // Durations come from the animation resources themselves, so the test follows any change
        // to them.
        long evenDuration = AnimationUtils.loadAnimation(launcher, R.anim.exit_scale_anim2).getDuration();
        long oddDuration = AnimationUtils.loadAnimation(launcher, R.anim.exit_scale_anim1).getDuration();

        // All three cells fit on screen, so the child count equals the number of menu entries.
        assertEquals(icons.length, menu.getChildCount());
        for (int i = 0; i < icons.length; i++) {
            ImageView cell = (ImageView) menu.getChildAt(i);
            assertEquals(icons[i], shadowOf(cell.getDrawable()).getCreatedFromResId());
            // A freshly bound cell, as its animation is cleared once it has played.
            assertEquals(i % 2 == 0 ? evenDuration : oddDuration, menu.getAdapter().getView(i, null, menu).getAnimation().getDuration());
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only the
            // activity its own click started.
            menu.performItemClick(cell, i, i);
            assertEquals(screens[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
