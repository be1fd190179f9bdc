package com.nortario.lovevideomaker.util;

import android.content.Context;
import android.os.Environment;

import com.nortario.lovevideomaker.data.VideoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * State shared between CameraStateService, the picture receiver and the slideshow screen, and the
 * folder of saved videos.
 */
public class Utils {
    /**
     * Set from the service's camera availability callback. Both are true once both cameras report
     * as available.
     */
    public static boolean isBackCamAvailable = false;
    public static boolean isFrontCamAvailable = false;
    /** True while the slideshow screen is resumed. */
    public static boolean isSSMrunning = false;
    /** Set by the service when the slideshow screen must ask about new camera pictures. */
    public static boolean showDialog = false;
    /** The user's answer: -1 none yet, 1 add the pictures, 0 don't. */
    public static int isUserAgree = -1;
    public static String[] forExit;
    /**
     * -1 while no burst is being recorded. Otherwise these hold the DATE_TAKEN values of the
     * burst's first and latest pictures.
     */
    public static long FIRST_IMG_TIME = -1;
    public static long LAST_IMG_TIME = -1;
    public static ArrayList<String> cameraImageUri = new ArrayList<>();
    /**
     * Paths added by the picture receiver, in arrival order.
     */
    public static ArrayList<String> capturedImagePath = new ArrayList<>();
    /** Part of the path of every camera picture that is kept. */
    public static final String CAMERA_IMG_PATH = "/DCIM/Camera";

    /** The folder that holds the app's finished videos. */
    public static File getVideoFolder(Context context) {
        // The app-specific external folder. mkdirs ensures it exists before callers list it or
        // write to it.
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        folder.mkdirs();
        return folder;
    }

    /** Every .mp4 in the video folder, newest first. */
    public static ArrayList<VideoData> getSavedVideos(Context context) {
        ArrayList<VideoData> videos = new ArrayList<>();
        File[] files = getVideoFolder(context).listFiles();
        // listFiles gives null when the folder cannot be listed, and the caller then gets an empty
        // list.
        if (files == null) {
            return videos;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // rhs comes before lhs, so the newest is first, e.g. a file modified at 2000 comes
                // before one at 1000. Long.compare avoids the overflow a subtraction could cause.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            // Only .mp4 files are kept. Four characters are cut from the name, so "holiday.mp4"
            // gives "holiday".
            if (name.endsWith(".mp4")) {
                VideoData video = new VideoData();
                video.videoFullPath = file.getAbsolutePath();
                video.videoName = name.substring(0, name.length() - ".mp4".length());
                videos.add(video);
            }
        }
        return videos;
    }
}
