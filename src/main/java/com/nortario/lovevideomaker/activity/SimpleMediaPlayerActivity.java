/*
 * Plays the file whose path is the starting intent's EXTRA_TEXT string, in a full-screen VideoView
 * that starts at once.
 */
package com.nortario.lovevideomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video file named in Intent.EXTRA_TEXT.
 */
public class SimpleMediaPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // Gives the view play, pause and seek controls.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        videoView.start();
    }
}
