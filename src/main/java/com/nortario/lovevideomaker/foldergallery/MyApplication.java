/*
 * Keeps the Application in a static so any code can reach selectedImages, the one list of
 * slideshow images that ImageEditActivity's grid shows. getInstance returns null until onCreate
 * has run.
 */
package com.nortario.lovevideomaker.foldergallery;

import android.app.Application;

import com.nortario.lovevideomaker.data.ImageData;

import java.util.ArrayList;

/**
 * The app's Application; holds the images selected for the slideshow.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public final ArrayList<ImageData> selectedImages = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, service or receiver is created, so those
        // see it set.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addSelectedImage(ImageData imageData) {
        selectedImages.add(imageData);
    }
}
