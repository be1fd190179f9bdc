package com.nortario.lovevideomaker.activity;

import android.os.Bundle;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.adapters.VideoAlbumAdapter;

/**
 * The album's player: plays like SimpleMediaPlayerActivity, titled with the album row's name.
 */
public class VideoPlayActivity extends SimpleMediaPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The position indexes VideoAlbumAdapter's static list, and defaults to 0 when the extra
        // is missing.
        int position = getIntent().getIntExtra(getString(R.string.video_position_key), 0);
        setTitle(VideoAlbumAdapter.mVideoDatas.get(position).videoName);
    }
}
