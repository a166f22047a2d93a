/*
 * Singleton for menu-bar ad settings. The switch and the request interval in seconds come from
 * menu_bar_ad.prop, while the last request time is kept in the menu_bar_ad_preference shared
 * preferences so that callers can space out requests.
 */
package com.selvivo.browser.juhe;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.BaseConfig;

/**
 * 菜单栏广告属性
 */
public class MenuBarAdConfig extends BaseConfig {
    private static final String TAG = "com.selvivo.browser.juhe.g";

    private static volatile MenuBarAdConfig instance;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private MenuBarAdConfig(Context context) {
        super(context, "menu_bar_ad.prop");

        preferences = context.getSharedPreferences(
                "menu_bar_ad_preference", getPreferenceMode());

        // One editor is created per instance and reused by every setLastRequestTime call.
        editor = preferences.edit();
    }

    public static MenuBarAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (MenuBarAdConfig.class) {
                if (instance == null) {
                    instance = new MenuBarAdConfig(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public boolean isEnabled() {
        // Only 1 enables it; the default keeps it on.
        int switchConfig = getInt("menu.bar.ad.enable", 1);
        return switchConfig == 1;
    }

    public int getRequestIntervalSeconds() {
        return getInt("menu.bar.request.ad.interval.second", 60);
    }

    public long getLastRequestTime() {
        return preferences.getLong("menu_bar_ad_last_request_time", 0L);
    }

    public void setLastRequestTime(long time) {
        // commit writes synchronously, so getLastRequestTime sees the new value as soon as this
        // returns.
        editor.putLong("menu_bar_ad_last_request_time", time);
        editor.commit();
    }

    private int getPreferenceMode() {
        return Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
    }
}
