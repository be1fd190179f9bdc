/*
 * Robolectric tests of the text screen: choosing a font or pattern row changes the preview and
 * outlines that row, the font choice survives reopening the screen, and the sticker grid shows a
 * loaded image for each asset. The helpers find row views by adapter position. They treat a
 * non-null background as the outline, and they read the preview's typeface family through
 * Robolectric's legacy typeface shadow. choose idles the main looper after the click, so posted
 * redraws run before the asserts.
 */
package com.nortario.lovevideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.nortario.lovevideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddTextAndStickerActivityTest {
    private static AddTextAndStickerActivity open() {
        // setup runs the lifecycle up to a visible, resumed screen, so the lists are laid out and
        // their view holders exist.
        return Robolectric.buildActivity(AddTextAndStickerActivity.class).setup().get();
    }

    private static View rowView(AddTextAndStickerActivity screen, int listId, int position, int viewId) {
        // findViewHolderForAdapterPosition is null for rows not laid out, so only on-screen
        // positions (0 to 2 here) work.
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** Taps the row's view, then lets the list redraw its rows. */
    private static void choose(AddTextAndStickerActivity screen, int listId, int position, int viewId) {
        rowView(screen, listId, position, viewId).performClick();
        // Advances the looper clock by 100 ms, running any task posted for that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean outlined(AddTextAndStickerActivity screen, int listId, int position, int viewId) {
        // Relies on a row having a background only while it is the chosen one.
        return rowView(screen, listId, position, viewId).getBackground() != null;
    }

    private static String fontOf(AddTextAndStickerActivity screen) {
        // The asserts rely on the shadow giving the asset path as the family name, so fonts are
        // compared by path.
        ShadowLegacyTypeface typeface = Shadow.extract(((EditText) screen.findViewById(R.id.etPreview)).getTypeface());
        return typeface.getFontDescription().getFamilyName();
    }

    @Test
    public void fontStyleChangesPreviewAndStaysChosen() {
        AddTextAndStickerActivity screen = open();
        // sans is font 0, the default when no posOfFontStyle is stored.
        assertEquals("fonts/sans.ttf", fontOf(screen));

        choose(screen, R.id.rvFontStyle, 2, R.id.tvFont);
        assertEquals("fonts/mono_bold.ttf", fontOf(screen));
        assertTrue(outlined(screen, R.id.rvFontStyle, 2, R.id.tvFont));
        assertFalse(outlined(screen, R.id.rvFontStyle, 0, R.id.tvFont));

        // The second screen reads the same preferences, so row 2 and mono_bold must come back
        // without a tap.
        AddTextAndStickerActivity reopened = open();
        assertTrue(outlined(reopened, R.id.rvFontStyle, 2, R.id.tvFont));
        assertFalse(outlined(reopened, R.id.rvFontStyle, 0, R.id.tvFont));
        assertEquals("fonts/mono_bold.ttf", fontOf(reopened));
    }

    @Test
    public void patternFillsThePreviewLetters() {
        AddTextAndStickerActivity screen = open();

        choose(screen, R.id.rvPattern, 1, R.id.imgItem);
        BitmapShader shader = (BitmapShader) ((EditText) screen.findViewById(R.id.etPreview)).getPaint().getShader();
        // Reads the shader's private mBitmap field by reflection to reach the decoded pattern.
        Bitmap pattern = ReflectionHelpers.getField(shader, "mBitmap");
        // The bitmap shadow records which resource id decodeResource was given: row 1 must be
        // pattern_2.
        assertEquals(R.drawable.pattern_2, shadowOf(pattern).getCreatedFromResId());
        assertTrue(outlined(screen, R.id.rvPattern, 1, R.id.imgItem));
    }

    @Test
    public void stickerGridShowsEachStickerFromAssets() throws Exception {
        GridView grid = (GridView) open().findViewById(R.id.gvSticker);
        // One cell per STICKERS entry.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView sticker = (ImageView) grid.getChildAt(i).findViewById(R.id.imgEditing);
            // The image arrives after layout, so this polls up to 100 times, 50 ms apart (about 5
            // s), idling the main looper so work posted there is applied.
            for (int wait = 0; wait < 100 && sticker.getDrawable() == null; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(sticker.getDrawable());
        }
    }
}
