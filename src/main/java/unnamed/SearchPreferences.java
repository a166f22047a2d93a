/*
 * Reads and writes values in one shared preferences file named "search_protocol_default". Each put
 * opens an editor and commits it synchronously, and getLong reads the stored value back with a
 * default.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SearchPreferences {
    public static long getLong(Context context, String key, long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    private static SharedPreferences getPrefs(Context context) {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
        // changed it.
        return context.getSharedPreferences("search_protocol_default", Context.MODE_MULTI_PROCESS);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        // commit writes to disk before it returns, so the value is on disk when putString ends.
        editor.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
