/*
 * Provides the tab-manager ad settings from tab_mgr_ad.prop: an enable flag, a request type, a
 * check flag, timing values and a strategy string. It reuses the AdPropConfig getters, so timing
 * values come back scaled by 1000 and empty strings fall back to their defaults.
 */
package com.selvivo.browser.ad.prop;

import android.content.Context;

public class TabManagerAdConfig extends AdPropConfig {
    private static TabManagerAdConfig instance;

    public static TabManagerAdConfig getInstance(Context context) {
        // The lock is taken on every call, not only while the instance is missing.
        synchronized (TabManagerAdConfig.class) {
            if (instance == null) {
                instance = new TabManagerAdConfig(context);
            }
        }
        return instance;
    }

    private TabManagerAdConfig(Context context) {
        super(context, "tab_mgr_ad.prop");
    }

    public boolean isAdEnabled() {
        return getInt("tabmanager.ad.enable", 1) == 1;
    }

    public long getBestWaitSec() {
        return getLong("tabmanager.ad.best.wait.sec", 5);
    }

    /**
     * Reads the tab manager's own key instead of the shared request.type, so the base flag has no
     * effect on this config.
     */
    @Override
    public boolean isRequestTypeEnabled() {
        return getInt("tabmanager.ad.request.type", 0) == 1;
    }

    public long getTimeOutSec() {
        return getLong("tabmanager.ad.time.out.sec", 20);
    }

    public boolean isFbCheckEnabled() {
        return getInt("tabmanager.ad.fb.check", 1) == 1;
    }

    public long getIntervalSec() {
        return getLong("tabmanager.ad.interval.sec", 1);
    }

    public String getExpireTimeStrategy() {
        return getString("ad.expire.time.strategy", "");
    }

    public String getAdStrategy() {
        // The default is a comma-separated list of tag:id pairs.
        return getString("tabmanager.ad.strategy",
                "an:YOUR_FB_PLACEMENT_ID,ab:YOUR_ADMOB_AD_UNIT_ID");
    }
}
