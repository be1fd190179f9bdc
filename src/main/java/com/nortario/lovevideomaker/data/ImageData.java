package com.nortario.lovevideomaker.data;

/**
 * One picture chosen for the slideshow.
 */
public class ImageData {
    public String imagePath;
    /**
     * For example "Camera" for pictures taken into the camera folder.
     */
    public String folderName;
}
