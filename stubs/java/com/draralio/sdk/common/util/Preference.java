package com.draralio.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draralio.sdk.YLInit;

/**
 * Stand-in for the YL SDK's preference file: one string per item, in the application's
 * "yl_sdk" preferences.
 */
public class Preference {
    private static final Preference INSTANCE = new Preference();

    public static Preference instance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return YLInit.getInstance().getApplication().getSharedPreferences("yl_sdk", Context.MODE_PRIVATE);
    }

    public String getString(Item item) {
        return prefs().getString(item.name(), "");
    }

    public void putString(Item item, String value) {
        prefs().edit().putString(item.name(), value).apply();
    }
}
