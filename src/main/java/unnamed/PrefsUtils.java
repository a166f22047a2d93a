/*
 * Static wrappers over the process-local SharedPreferences file named by prefId. Each call looks
 * the file up again through the application context, or through the given context when that is
 * null. Reads return the caller's default when a key is missing. Single-value writes use apply,
 * which queues the disk write and returns at once, while putAll and putBundle use commit, which
 * writes synchronously on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public class PrefsUtils {

    private static final SharedPreferences getPrefs(Context ctx, String prefId) {
        Context appCtx = ctx.getApplicationContext();
        if(appCtx == null)appCtx = ctx;
        // MODE_PRIVATE only, unlike MultiProcessPrefs, so this process's cached copy may not see
        // writes made by another process.
        return appCtx.getSharedPreferences(prefId, Context.MODE_PRIVATE);
    }

    public static Map<String, ?> getAll(final Context context, final String prefId) {
        // Returns every stored entry; an empty file gives an empty map.
        return getPrefs(context, prefId).getAll();
    }

    public static String getString(final Context context, final String prefId,
                                   final String key, final String def) {
        return getPrefs(context, prefId).getString(key, def);
    }

    public static Set<String> getStringSet(final Context context, final String prefId,
                                           final String key) {
        // Returns null, not an empty set, when the key is absent.
        return getPrefs(context, prefId).getStringSet(key, null);
    }

    public static int getInt(final Context context, final String prefId,
                             final String key, final int def) {
        // Reading a key that was stored with another type makes SharedPreferences throw
        // ClassCastException; the default is used only for a missing key.
        return getPrefs(context, prefId).getInt(key, def);
    }

    public static long getLong(final Context context, final String prefId,
                               final String key, final long def) {
        return getPrefs(context, prefId).getLong(key, def);
    }

    public static float getFloat(final Context context, final String prefId,
                                 final String key, final float def) {
        return getPrefs(context, prefId).getFloat(key, def);
    }

    public static boolean getBoolean(final Context context, final String prefId,
                                     final String key, final boolean def) {
        return getPrefs(context, prefId).getBoolean(key, def);
    }

    public static void putString(final Context context, final String prefId,
                                 final String key, final String val) {
        Editor editor = getPrefs(context, prefId).edit();
        editor.putString(key, val);

        // apply returns before the data reaches disk, but a read in this process right after
        // already sees the new value.
        editor.apply();
    }

    public static void putInt(final Context context, final String prefId,
                              final String key, final int val) {
        Editor editor = getPrefs(context, prefId).edit();
        editor.putInt(key, val);

        editor.apply();
    }

    public static void putLong(final Context context, final String prefId,
                               final String key, final long val) {
        Editor editor = getPrefs(context, prefId).edit();
        editor.putLong(key, val);

        editor.apply();
    }

    public static void putFloat(final Context context, final String prefId,
                                final String key, final float val) {
        Editor editor = getPrefs(context, prefId).edit();
        editor.putFloat(key, val);

        editor.apply();
    }

    public static void putBoolean(final Context context, final String prefId,
                                  final String key, final boolean val) {
        Editor editor = getPrefs(context, prefId).edit();
        editor.putBoolean(key, val);

        editor.apply();
    }

    public static void putStringSet(final Context context, final String prefId,
                                    final String key, final Set<String> val) {
        Editor editor = getPrefs(context, prefId).edit();
        editor.putStringSet(key, val);

        editor.apply();
    }

    public static void remove(final Context context, final String prefId,
                              final String key) {
        Editor editor = getPrefs(context, prefId).edit();
        editor.remove(key);

        editor.apply();
    }

    /**
     * Every key and value is cast to String, so a map holding another type throws
     * ClassCastException inside the loop and commit is never reached. A null value removes that
     * key.
     */
    public static void putAll(final Context ctx, final String prefId, final Map map) {
        Editor editor = getPrefs(ctx, prefId).edit();
        for(Object key : map.keySet()){
            editor.putString((String) key, (String) map.get(key));
        }

        editor.commit();
    }

    public static void putBundle(final Context ctx, final String prefId, Bundle bundle) {
        Editor editor = getPrefs(ctx, prefId).edit();
        Set<String> keys = bundle.keySet();
        for(String key : keys){
            // Values of types other than the five checked, such as doubles or arrays, are skipped
            // silently.
            Object val = bundle.get(key);
            if(val instanceof Integer ) {
                editor.putInt(key, (Integer)val);
            } else if(val instanceof String ) {
                editor.putString(key, (String)val);
            } else if(val instanceof Long ) {
                editor.putLong(key, (Long)val);
            } else if(val instanceof Float ) {
                editor.putFloat(key, (Float)val);
            } else if(val instanceof Boolean ) {
                editor.putBoolean(key, (Boolean)val);
            }
        }

        // commit writes synchronously, so this call blocks on disk I/O.
        editor.commit();
    }

    public static void clear(final Context context, final String prefId) {
        Editor editor = getPrefs(context, prefId).edit();
        // Removes every key of this file once apply runs.
        editor.clear();

        editor.apply();
    }

    public static boolean contains(final Context context, final String prefId,
                                   final String key) {
        // True for any stored type, even one the caller would fail to read with its getter.
        return getPrefs(context, prefId).contains(key);
    }
}
