/*
 * Lists the saved videos in a RecyclerView that is the whole content view. The list is read once
 * in onCreate and, unlike the launcher's, is not reloaded on resume.
 */
package com.nortario.lovevideomaker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nortario.lovevideomaker.adapters.VideoAlbumAdapter;
import com.nortario.lovevideomaker.util.Utils;

/**
 * The saved videos, newest first.
 */
public class VideoAlbumActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView rvAlbum = new RecyclerView(this);
        rvAlbum.setLayoutManager(new LinearLayoutManager(this));
        // Newest first, because getSavedVideos sorts by last-modified time.
        rvAlbum.setAdapter(new VideoAlbumAdapter(this, Utils.getSavedVideos(this)));
        setContentView(rvAlbum);
    }
}
