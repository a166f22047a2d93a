package com.selvivo.browser.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

/**
 * Hands out the app's SharedPreferences. The application routes every getSharedPreferences
 * through here, and each file comes from the provider's platform implementation (which keeps one
 * instance per file).
 */
public class MockedSharedPreferencesManager {

    /** Gives the manager the platform preferences, bypassing the application's routing. */
    public interface RealPreferencesProvider {
        SharedPreferences getRealSharedPreferences(Context base, String name, int mode);
    }

    private static RealPreferencesProvider sProvider;

    /** The looper goes unused: the platform preferences write on their own. */
    public static void init(Looper looper, RealPreferencesProvider provider) {
        sProvider = provider;
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return sProvider.getRealSharedPreferences(context, name, mode);
    }
}
