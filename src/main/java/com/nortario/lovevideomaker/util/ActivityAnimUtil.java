package com.nortario.lovevideomaker.util;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * Starts an activity with an opening animation that grows from the tapped view.
 */
public class ActivityAnimUtil {
    public static void startActivitySafely(View view, Intent intent) {
        try {
            // The new window grows from a rectangle the size of the tapped view, placed at the
            // view's own top-left corner.
            view.getContext().startActivity(intent, ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
        } catch (ActivityNotFoundException e) {
            Log.e("ActivityAnimUtil", "No activity for " + intent);
        }
    }
}
