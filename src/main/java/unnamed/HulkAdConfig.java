/*
 * Exposes string and int settings from the hulk_ad_config.prop config through BaseConfig as a
 * lazily created singleton; each SDK key getter returns an empty string when its key is absent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("LongLogTag")
public class HulkAdConfig extends BaseConfig {
    private static volatile HulkAdConfig instance;
    private final static String NAME = "hulk_ad_config.prop";

    private HulkAdConfig(Context context) {
        super(context, NAME);
    }

    public static HulkAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (HulkAdConfig.class) {
                if (instance == null) {
                    // Double-checked creation: the volatile field makes the built instance visible
                    // to other threads, and only the application context is kept.
                    instance = new HulkAdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getGdtAppKey() {
        return getString("com.gdt.sdk.appKey", "");
    }

    public String getPangolinAppKey() {
        return getString("com.pangolin.sdk.appKey", "");
    }

    public String getInmobiAccountId() {
        return getString("com.inmobi.ads.account.id", "");
    }


    public String getKuaishouAppKey() {
        return getString("com.kwad.sdk.appKey", "");
    }

    public String getBaiduAppKey() {
        return getString("com.baidu.sdk.appkey", "");
    }

    public int getIntConfig(String key) {
        // Unlike the other readers, a missing key reads as 1, not 0.
        return getInt(key, 1);
    }

    public boolean isPreloadEnabled() {
        // Only the value 1 turns this on; a missing key means off.
        return getInt("im.pre.e", 0) == 1;
    }

}
