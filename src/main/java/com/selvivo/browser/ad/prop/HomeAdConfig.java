/*
 * Reads home-page ad and link settings from home_ad_config.prop through one shared instance. The
 * load type is clamped, and missing strings get empty or built-in defaults.
 */
package com.selvivo.browser.ad.prop;

import android.content.Context;

import unnamed.BaseConfig;

public class HomeAdConfig extends BaseConfig {

    public HomeAdConfig(Context context) {
        super(context, "home_ad_config.prop");
    }

    /**
     * The field is volatile so the double-checked locking below publishes a fully built instance,
     * which is made with the application context.
     */
    public static volatile HomeAdConfig instance;

    public static HomeAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (HomeAdConfig.class) {
                if (instance == null) {
                    instance = new HomeAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int getPoolCount() {
        return readInt("home_main_ad_style_page_pool_count", 3);
    }
    public int getLoadType() {
        int type = readInt("home_main_ad_style_page_load_type", 0);
        // Any value other than 0 or 1, such as 2, becomes 0.
        if(type != 0 && type != 1) {
            type = 0;
        }
        return type;
    }

    public String getStringValue(String key) {
        return readString(key, "");
    }
    public String getBookUrl() {
        return readString("book_url_default", "");
    }

    public String getBookingImageUrl() {
        return readString("booking_image_url", "");
    }


    /**
     * When no URL is configured, a built-in default URL is returned.
     */
    public String getGameCenterUrl() {
        String hotUrl = readString("home_main_ad_game_center_url", "http://games.cdn.example/01");
        return hotUrl;
    }

}
