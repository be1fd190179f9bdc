/*
 * Shows a menu grid in which cell i has icon MENU_ICONS[i] and opens MENU_SCREENS[i], above a list
 * of saved videos. onCreate also starts CameraStateService each time the launcher is created.
 * onResume rebuilds the video list from disk, so files added or deleted while away show up on
 * return.
 */
package com.nortario.lovevideomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.adapters.AppListAdapter;
import com.nortario.lovevideomaker.adapters.VideoListAdapter;
import com.nortario.lovevideomaker.receiver.CameraStateService;
import com.nortario.lovevideomaker.util.ActivityAnimUtil;
import com.nortario.lovevideomaker.util.Utils;

/**
 * The app's start: a menu of its screens above the list of saved videos.
 */
public class LauncherActivity extends Activity {
    /**
     * Parallel to MENU_SCREENS: both must keep the same length and order, since the click position
     * indexes MENU_SCREENS.
     */
    private static final int[] MENU_ICONS = {R.drawable.menu_slideshow, R.drawable.menu_text, R.drawable.menu_videos};
    private static final Class<?>[] MENU_SCREENS = {ImageEditActivity.class, AddTextAndStickerActivity.class, VideoAlbumActivity.class};
    private RecyclerView rvVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        GridView gridMenu = (GridView) findViewById(R.id.gridMenu);
        gridMenu.setAdapter(new AppListAdapter(this, MENU_ICONS));
        gridMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 1 opens AddTextAndStickerActivity, with the scale-up
                // animation starting at the tapped cell.
                ActivityAnimUtil.startActivitySafely(view, new Intent(LauncherActivity.this, MENU_SCREENS[position]));
            }
        });
        rvVideos = (RecyclerView) findViewById(R.id.rvVideos);
        rvVideos.setLayoutManager(new LinearLayoutManager(this));
        startService(new Intent(this, CameraStateService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on every resume; the test adds a file, pauses and resumes, and sees the
        // count go back to 2.
        rvVideos.setAdapter(new VideoListAdapter(this, Utils.getSavedVideos(this)));
    }
}
