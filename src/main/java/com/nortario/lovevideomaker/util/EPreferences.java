/*
 * Lazily creates one instance over the private "lovevideomaker" preferences. Every write uses
 * commit, which returns only once the value is written.
 */
package com.nortario.lovevideomaker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One shared instance over the app's SharedPreferences.
 */
public class EPreferences {
    private static EPreferences instance;
    private final SharedPreferences prefs;

    /**
     * The application context is kept, so the instance does not hold on to whichever activity or
     * service asked first.
     */
    private EPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("lovevideomaker", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads cannot both create an instance.
     */
    public static synchronized EPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new EPreferences(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // The boolean result of commit is dropped.
        prefs.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
