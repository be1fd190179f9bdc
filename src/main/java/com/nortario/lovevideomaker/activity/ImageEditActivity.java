/*
 * Shows MyApplication's selectedImages in a three-column grid of Glide-loaded thumbnails, built in
 * code without a layout. While the screen is resumed it sets Utils.isSSMrunning and runs
 * checkCamera every 500 ms on the main thread. Each run shows the yes/no question when
 * Utils.showDialog is set, and refreshes the grid when the list size differs from the size last
 * seen. The dialog only stores the answer in Utils.isUserAgree, so these Utils statics are the
 * whole link to the code that fills the list. onPause clears the flag and stops the polling.
 */
package com.nortario.lovevideomaker.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.data.ImageData;
import com.nortario.lovevideomaker.foldergallery.MyApplication;
import com.nortario.lovevideomaker.util.Utils;

/**
 * The slideshow screen: shows the selected images and, while resumed, asks whether to add the
 * camera pictures that CameraStateService found.
 */
public class ImageEditActivity extends Activity {
    private final Handler handler = new Handler();
    private ArrayAdapter<ImageData> adapter;
    /**
     * Size of the shared list when the grid was last refreshed. The ArrayAdapter reads
     * MyApplication's list itself, so other code can grow it without notifying; comparing sizes is
     * how growth is seen.
     */
    private int shownCount;

    /** Polls twice a second, as the service does, for its question and for newly added images. */
    private final Runnable checkCamera = new Runnable() {
        @Override
        public void run() {
            if (Utils.showDialog) {
                // Cleared before showing, so each time the flag is set gives one dialog rather
                // than a new one every tick.
                Utils.showDialog = false;
                askToAddCameraPictures();
            }
            // Only a change in size is noticed: for example, a list going from 0 to 3 items
            // notifies once and stores 3.
            if (shownCount != adapter.getCount()) {
                shownCount = adapter.getCount();
                adapter.notifyDataSetChanged();
            }
            // Reposts itself; the loop ends only through removeCallbacks in onPause.
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource id 0 is never inflated, because getView builds its own ImageView.
        adapter = new ArrayAdapter<ImageData>(this, 0, MyApplication.getInstance().selectedImages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when there is one; every cell is 240 px high and
                // cropped to fill.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(getItem(position).imagePath).into(image);
                return image;
            }
        };
        // Starts at the current size, so the first tick does not refresh needlessly.
        shownCount = adapter.getCount();
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        setContentView(grid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the first poll, and cleared in onPause, so it is true only while this screen
        // can show the question.
        Utils.isSSMrunning = true;
        handler.post(checkCamera);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.isSSMrunning = false;
        handler.removeCallbacks(checkCamera);
    }

    private void askToAddCameraPictures() {
        // Not cancelable, so the dialog can only end with a button and isUserAgree gets 1 or 0.
        new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog)
                .setMessage(R.string.add_camera_pictures_)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the answer; whoever reads isUserAgree acts on it.
                        Utils.isUserAgree = 1;
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.isUserAgree = 0;
                    }
                })
                .show();
    }
}
