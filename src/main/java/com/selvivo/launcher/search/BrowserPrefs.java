/*
 * Reads and writes string values in a private SharedPreferences file named browser_default, opened
 * through the application context.
 */
package com.selvivo.launcher.search;

import android.content.Context;
import android.content.SharedPreferences;

public class BrowserPrefs {
    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("browser_default", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes to disk in the background, but the new value is visible to getString4 at
        // once.
        editor.apply();
    }

    public static String getString4(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }
}
