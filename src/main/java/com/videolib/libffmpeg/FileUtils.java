package com.videolib.libffmpeg;

import java.io.File;

/**
 * File helpers of the video library.
 */
public class FileUtils {
    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file, so only folders recurse. Children's results are
        // ignored, and the folder's own delete fails if anything remains inside.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
