package com.nortario.lovevideomaker.util;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public class Log {
    /**
     * Same tag and message as android.util.Log. Nothing is filtered here.
     */
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
