/*
 * Singleton that reads splash ad settings from juhe_splash_config.prop: a request timeout, a
 * position id and a strategy string, each falling back to a default when its key is missing.
 */
package com.selvivo.browser.juhe;

import android.content.Context;

import unnamed.BaseConfig;

/**
 * 聚合开屏广告属性
 */
public class SplashConfig extends BaseConfig {
    public static final String TAG = "com.selvivo.browser.juhe.d";

    public static volatile SplashConfig instance;

    private SplashConfig(Context context) {
        super(context, "juhe_splash_config.prop");
    }

    /**
     * Double-checked locking creates one instance from the application context.
     */
    public static SplashConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashConfig.class) {
                if (instance == null) {
                    instance = new SplashConfig(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public int getRequestTimeout() {
        return getInt("splash_ad_request_timeout", 5);
    }

    public String getPositionId() {
        return getString("splash_ad_position_id", "YOUR_POSITION_ID");
    }

    public String getStrategy() {
        return getString("splash_ad_strategy", "pls:YOUR_PLACEMENT_ID");
    }
}
