/*
 * Serves a named prop file, read as UTF-8 through BaseConfig, with typed getters that fall back to
 * the caller's default. Subclasses choose the file and add their own keys. The static reload
 * passes straight through to the shared PropFileManager instance.
 */
package com.selvivo.browser.ad.prop;

import android.content.Context;
import android.text.TextUtils;

import unnamed.BaseConfig;
import unnamed.PropFileManager;

public class AdPropConfig extends BaseConfig {
    protected AdPropConfig(Context context, String fileName) {
        super(context, fileName, "utf-8");
    }

    /** Reads the ad configs' prop files again (after a cloud update of apus_ad.prop). */
    public static void reload(Context context) {
        PropFileManager.getInstance(context).reload();
    }

    /**
     * The stored number is multiplied by 1000, so a stored 5 comes back as 5000.
     */
    public long getLong(String key, long defaultValue) {
        return readLong(key, defaultValue) * 1000L;
    }

    public int getInt(String key, int defaultValue) {
        return readInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getStringOrDefault(key, defaultValue);
    }

    /**
     * A null or empty stored text both yield defaultValue, so a key cannot be set to the empty
     * string.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        String value = readRawString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public boolean isRequestTypeEnabled() {
        return readInt("request.type", 0) == 1;
    }
}
