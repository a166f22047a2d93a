/*
 * Writes to the private "shared_app" preference file with commit(), which blocks until the write
 * reaches disk. clearAll removes every key in that file in one edit.
 */
package com.selvivo.browser.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedAppPreferences {
        private static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences("shared_app", Context.MODE_PRIVATE);
    }

    public static void putString(Context c, String key, String value) {
        SharedPreferences.Editor editor = prefs(c).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void clearAll(Context c) {
        SharedPreferences.Editor editor = prefs(c).edit();
        editor.clear();
        editor.commit();
    }
}
