/*
 * Serves the web-suggestion ad request interval from input_nav_ad.prop through one shared instance
 * built with the application context.
 */
package com.selvivo.browser.ad.prop;

import android.content.Context;

public class InputNavAdConfig extends AdPropConfig {
    private static volatile InputNavAdConfig instance;

    private InputNavAdConfig(Context context) {
        super(context, "input_nav_ad.prop");
    }

    public static InputNavAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (InputNavAdConfig.class) {
                if (instance == null) {
                    instance = new InputNavAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int getRequestInterval() {
        // The value is read with getInt rather than the getLong that scales by 1000, so it stays
        // in stored units. A negative value falls back to 60.
        int interval = getInt("web.suggestion.ad.request.interval", 60);
        if (interval < 0) {
            interval = 60;
        }
        return interval;
    }
}
