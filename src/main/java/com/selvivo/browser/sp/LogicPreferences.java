/*
 * Offers the same single-key read and write helpers as DefaultPreferences, but for the separate
 * private file "logic_default", which UserStatePreferences uses for its state. Writes go through
 * apply(), so they return before reaching disk while later reads already see them.
 */
package com.selvivo.browser.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class LogicPreferences {
        private static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences("logic_default", Context.MODE_PRIVATE);
    }

    public static void putString(Context c, String key, String value) {
        SharedPreferences.Editor editor = prefs(c).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The third argument is returned when the key has never been written.
     */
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
}
