/*
 * Singleton view of the hulk_native_cta_c.prop config, read through BaseConfig. Three getters
 * return the source, the CTA type and an ad slot id, each an empty string when unset.
 */
package unnamed;

import android.content.Context;

public class NativeCtaConfig extends BaseConfig{
    private static volatile NativeCtaConfig instance;
    private final static String NAME = "hulk_native_cta_c.prop";

    private NativeCtaConfig(Context context) {
        super(context, NAME);    
    }

    public static NativeCtaConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (NativeCtaConfig.class) {
                if (instance == null) {
                    // Later calls return this same instance whatever context they pass.
                    instance = new NativeCtaConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Cta广告源
     */
    public String getSource() {
        return getString("source", "");
    }
    /**
     * Cta类型
     */
    public String getCtaType() {
        return getString("cta.type", "");
    }

    /**
     * 广告位Id
     */
    public String getCPid() {
        return getString("c.pid", "");
    }


}
