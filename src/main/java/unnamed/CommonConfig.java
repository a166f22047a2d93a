/*
 * Wraps a BaseConfig over a named properties file in a lazily created process-wide instance and
 * adds typed accessors for browser settings. reload swaps in a fresh instance under the class
 * lock, so callers that kept the old reference keep the old values. The static last video URL
 * belongs to no instance and survives reload.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.adblock.AdBlockConfig;
import com.selvivo.browser.app.SuperBrowserApplication;

public class CommonConfig extends BaseConfig {

    private CommonConfig(Context context) {
        super(context, "browser_common_new.prop");
    }

    private static CommonConfig instance;

    public static synchronized CommonConfig getInstance(Context context) {
        if (instance == null) {
            instance = new CommonConfig(context);
        }
        return instance;
    }

    public boolean isAdblockCloudEnabled() {
        // Cloud ad blocking counts as on only when the key is exactly 1 and AdBlockConfig reports
        // no activation; any other value, or an activated AdBlockConfig, gives false.
        boolean enabled = (getInt("adblock.is_cloud_enable", 0) == 1);
        if (!enabled) {
            return false;
        }
        return !AdBlockConfig.getInstance(SuperBrowserApplication.mContext).isActivated();
    }

    public void reload() {
        synchronized (CommonConfig.class) {
            instance = null;
            instance = new CommonConfig(SuperBrowserApplication.mContext);
        }
    }

    @Override
    public String getString(String key) {
        try {
            // Any exception from the base lookup becomes an empty string, which the brand tag, web
            // search and video URL getters pass on to their callers.
            return super.getString(key);
        } catch (Exception e) {
        }
        return "";
    }

    public String getBrandTag() {
        return getString("b_t");
    }

    public String getWebSearchConfig() {
        return getString("w_s");
    }

    /** The video page that a web page last asked the browser to open (OpenVideoUrlActivity). */
    private static String lastVideoUrl;

    public void setLastVideoUrl(String url) {
        lastVideoUrl = url;
    }

    public String getLastVideoUrl() {
        return lastVideoUrl;
    }

    public String getH5VideoUrl() {
        return getString("h5.video.url");
    }

    /**
     * Whether the cloud config enables replacing the common search engine.
     */
    public boolean isReplaceCommSearchEnabled() {
        return getInt("replace_comm_se.is_cloud_enable", 1) == 1;
    }
}
