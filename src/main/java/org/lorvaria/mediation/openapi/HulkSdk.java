package org.lorvaria.mediation.openapi;

import android.content.Context;

import org.lorvaria.mediation.core.AdSourceLoader;

/**
 * The mediation SDK's entry: set up on the first ad request with the app's context, it keeps the
 * app's config that the network adapters read and initialises the adapters.
 */
public class HulkSdk {
    private static Config config;

    public static void init(Context context) {
        synchronized (HulkSdk.class) {
            if (config != null) {
                return;
            }
            config = new Config(context.getApplicationContext());
        }
        AdSourceLoader.initAdapters(context.getApplicationContext());
    }

    public static Config getConfig() {
        return config;
    }

    /** What the adapters tell their networks about the app. */
    public static class Config {
        private final Context context;

        Config(Context context) {
            this.context = context;
        }

        public String getAppName() {
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        }
    }
}
