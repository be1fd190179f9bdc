/*
 * For each broadcast, queries the picture's content URI for its file path and DATE_TAKEN and
 * appends the path to Utils.capturedImagePath. It sets FIRST_IMG_TIME only while that still holds
 * -1, and moves LAST_IMG_TIME to every picture.
 */
package com.nortario.lovevideomaker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nortario.lovevideomaker.util.Utils;

/**
 * Records each new camera picture for CameraStateService: its path, and the time the burst began
 * and last went on.
 */
public class NewPictureReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Cursor cursor = context.getContentResolver().query(intent.getData(), new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN}, null, null, null);
        // No cursor means nothing is recorded.
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            // Column indexes follow the projection: 0 is DATA, 1 is DATE_TAKEN.
            long dateTaken = cursor.getLong(1);
            Utils.capturedImagePath.add(cursor.getString(0));
            // -1 marks that no picture has been recorded since the last reset. Pictures taken at
            // 5001, 5002 and 5003 leave first at 5001 and last at 5003.
            if (Utils.FIRST_IMG_TIME == -1) {
                Utils.FIRST_IMG_TIME = dateTaken;
            }
            Utils.LAST_IMG_TIME = dateTaken;
        }
        cursor.close();
    }
}
