/*
 * Lazily created singleton that reads exit-interstitial settings from exit_interst_config.prop: an
 * on/off switch, a minimum gap between shows and a daily cap, which JuheInterstitialManager
 * applies to type 24.
 */
package com.selvivo.browser.juhe;

import android.content.Context;

import unnamed.BaseConfig;

/**
 * 退出插屏广告属性
 */
public class ExitInterstitialConfig extends BaseConfig {
    public static final String TAG = "com.selvivo.browser.juhe.b";

    public static volatile ExitInterstitialConfig instance;

    private ExitInterstitialConfig(Context context) {
        super(context, "exit_interst_config.prop");
    }

    public static ExitInterstitialConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (ExitInterstitialConfig.class) {
                if (instance == null) {
                    instance = new ExitInterstitialConfig(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public boolean isEnabled() {
        // Only the value 1 enables it, and the default 1 keeps it on when the key is absent.
        int enable = getInt("exit_ins_enable", 1);
        return enable == 1;
    }

    public long getIntervalMillis() {
        int seconds = getInt("exit_ins_interval_t", 5);
        // Seconds become milliseconds in long arithmetic; the default 5 gives 5000 ms.
        return seconds * 1000L;
    }

    public int getMaxCount() {
        return getInt("exit_ins_max_count", 999);
    }
}
