package com.selvivo.browser.ad;

import android.content.Context;

import com.selvivo.browser.ad.prop.AdPropConfig;

/**
 * address_bar_ad.prop: the home page's native ad (the address-bar placement): its load timeout,
 * refresh, preload, placement, and the ad source strategy, a different one for the first hours
 * after install. Times are configured in seconds and returned in milliseconds.
 */
public class AddressBarAdConfig extends AdPropConfig {
    private static AddressBarAdConfig instance;

    private AddressBarAdConfig(Context context) {
        super(context, "address_bar_ad.prop");
    }

    public static synchronized AddressBarAdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AddressBarAdConfig(context.getApplicationContext());
        }
        return instance;
    }

    public long getTimeout() {
        return getLong("address.bar.ad.timeout.sec", 20);
    }

    public boolean isAutoRefresh() {
        return getInt("address.bar.ad.auto.refresh", 0) == 1;
    }

    public long getRefreshInterval() {
        return getLong("address.bar.ad.refresh.interval.sec", 60);
    }

    public boolean isPreload() {
        return getInt("address.bar.ad.preload", 1) == 1;
    }

    public String getPlacement() {
        return getString("address.bar.ad.placement", "Abrowser-Main-AddressBar-001");
    }

    /** How many hours after install a user counts as new. */
    public long getNewUserHours() {
        return getInt("address.bar.ad.new.user.hours", 24);
    }

    public String getAdId() {
        return getString("address.bar.ad.id", "");
    }

    public String getNewUserAdId() {
        return getString("address.bar.ad.new.user.id", "");
    }
}
