/*
 * Builds the text screen from three static arrays: two horizontal lists over PATTERNS and FONTS, a
 * sticker grid over STICKERS, and an EditText preview. A list position is an index into its array.
 * The same index is what the "positionPref" preferences hold under "position" and
 * "posOfFontStyle". onCreate reads those stored indexes and applies them through setPattern and
 * setFontStyle, the two public methods that restyle the preview, so a reopened screen starts with
 * the last stored choice.
 */
package com.nortario.lovevideomaker.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.adapters.FontPatternAdapter;
import com.nortario.lovevideomaker.adapters.FontStyleAdapter;
import com.nortario.lovevideomaker.adapters.StickerAdapter;

/**
 * Text and sticker screen: a preview of the typed text, filled with the chosen pattern and drawn in
 * the chosen font, above the stickers.
 */
public class AddTextAndStickerActivity extends Activity {
    /**
     * Order matters: position 1 selects pattern_2, which the test checks through the decoded
     * bitmap's resource id.
     */
    static final int[] PATTERNS = {R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3};
    /**
     * Asset paths for Typeface.createFromAsset; position 2 gives "fonts/mono_bold.ttf".
     */
    static final String[] FONTS = {"fonts/sans.ttf", "fonts/serif_italic.ttf", "fonts/mono_bold.ttf"};
    static final String[] STICKERS = {"stickers/sticker_1.png", "stickers/sticker_2.png", "stickers/sticker_3.png"};
    private EditText etPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        etPreview = (EditText) findViewById(R.id.etPreview);
        RecyclerView rvPattern = (RecyclerView) findViewById(R.id.rvPattern);
        rvPattern.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPattern.setAdapter(new FontPatternAdapter(this, PATTERNS));
        RecyclerView rvFontStyle = (RecyclerView) findViewById(R.id.rvFontStyle);
        rvFontStyle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFontStyle.setAdapter(new FontStyleAdapter(this, FONTS));
        ((GridView) findViewById(R.id.gvSticker)).setAdapter(new StickerAdapter(this, STICKERS));
        // The adapters outline the stored choices, so the preview starts with them too.
        SharedPreferences positionPref = getSharedPreferences("positionPref", 0);
        // Both keys default to 0 when nothing is stored, so a first start shows pattern_1 in sans.
        setPattern(positionPref.getInt("position", 0));
        setFontStyle(positionPref.getInt("posOfFontStyle", 0));
    }

    public void setPattern(int position) {
        // A stored index outside 0..2 throws here. The shader fills the glyphs with the bitmap,
        // tiled in both directions. invalidate is needed because changing the paint alone does not
        // redraw the view.
        etPreview.getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), PATTERNS[position]), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        etPreview.invalidate();
    }

    public void setFontStyle(int position) {
        // Each call loads a fresh Typeface from the asset path.
        etPreview.setTypeface(Typeface.createFromAsset(getAssets(), FONTS[position]));
    }
}
