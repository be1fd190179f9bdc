package com.nortario.lovevideomaker.data;

/**
 * One saved video: its full path and its file name without ".mp4".
 */
public class VideoData {
    public String videoFullPath;
    /**
     * For example "holiday" for holiday.mp4. It is also the album player's title.
     */
    public String videoName;
}
