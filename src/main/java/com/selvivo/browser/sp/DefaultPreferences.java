/*
 * Static helpers over the app-private SharedPreferences file "default". The file is resolved
 * through the application context, so any Context passed in reaches the same file. Each writer
 * opens an editor, sets one key and calls apply(), which updates the in-memory map at once and
 * writes to disk in the background, so a read right after a put sees the new value. The last
 * argument of each getter is what it returns when the key is absent.
 */
package com.selvivo.browser.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class DefaultPreferences {
        private static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences("default", Context.MODE_PRIVATE);
    }

    public static void putString(Context c, String key, String value) {
        SharedPreferences.Editor editor = prefs(c).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(Context c, String key, String value) {
        return prefs(c).getString(key, value);
    }

    public static void putBoolean(Context c, String key, boolean value) {
        SharedPreferences.Editor editor = prefs(c).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context c, String key, boolean value) {
        return prefs(c).getBoolean(key, value);
    }

    public static void putInt(Context c, String key, int value) {
        SharedPreferences.Editor editor = prefs(c).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(Context c, String key, int value) {
        return prefs(c).getInt(key, value);
    }

    public static long getLong(Context c, String key, long value) {
        return prefs(c).getLong(key, value);
    }

    public static void putLong(Context c, String key, long value) {
        SharedPreferences.Editor editor = prefs(c).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * After removal, any getter for that key returns the fallback its caller passes.
     */
    public static void remove(Context c, String key) {
        SharedPreferences.Editor editor = prefs(c).edit();
        editor.remove(key);
        editor.apply();
    }
}
