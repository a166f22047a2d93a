/*
 * Reads settings from juhe_ad_pid.prop as UTF-8 through one lazily built shared instance. It
 * offers a home-news ad switch that is on unless the file sets it to something other than 1. It
 * also offers string lookups in which an empty value counts as missing.
 */
package com.selvivo.browser.ad.prop;

import android.content.Context;
import android.text.TextUtils;

import unnamed.BaseConfig;

public class JuheAdConfig extends BaseConfig {



    public boolean isHomeNewsAdEnabled() {
        return readInt("home_news_ad_enable", 1) == 1;
    }

    private JuheAdConfig(Context context) {
        super(context, "juhe_ad_pid.prop", "utf-8");
    }

    private static volatile JuheAdConfig instance;

    public static JuheAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (JuheAdConfig.class) {
                if (instance == null) {
                    instance = new JuheAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return getStringOrDefault(key, defaultValue);
    }

    /**
     * A null or empty raw value both return defaultValue.
     */
    private String getStringOrDefault(String key, String defaultValue) {
        String value = readRawString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

}
