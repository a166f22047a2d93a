/*
 * Keeps privacy switches in a lazily created process-wide singleton, read once from
 * DefaultPreferences at construction and then cached in fields. Each setter updates its field and
 * writes storage in the same call; the blocking-category setters also call the single
 * PrefChangeListener with the storage key, which BlocklistManager uses to toggle a blocklist
 * category, while do-not-track and default-config changes go to every TrackingListener.
 * shouldBlockTracking combines a cloud switch, the default-config flag and the tracking-protection
 * choice.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.sp.DefaultPreferences;

import org.cloud.library.CloudConfig;

import java.util.ArrayList;
import java.util.List;

public class PrivacySettings {
    private static volatile PrivacySettings instance;
    /**
     * Every listener added is told of do-not-track changes; adding one twice makes it get each
     * call twice.
     */
    private List<TrackingListener> listeners = new ArrayList<>();
    /**
     * Only one PrefChangeListener is held; setListener replaces the previous one.
     */
    private PrefChangeListener listener;
    private Context context;

    /**
     * While true, shouldBlockTracking returns the caller's default instead of trackingProtection.
     */
    private boolean defaultConfig;

    private boolean trackingProtection;
    private boolean blockAds;
    private boolean blockAnalytics;
    private boolean blockSocial;
    private boolean blockOther;

    private boolean doNotTrack;

    private int blockCount;

    private boolean addressBarMoreClicked;

    public interface TrackingListener {
        void onDoNotTrackChanged(boolean enabled);
    }

    public void setListener(PrefChangeListener listener) {
        this.listener = listener;
    }

    public interface PrefChangeListener {
        void onPrefChanged(String key, boolean value);
    }

    public void addListener(TrackingListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TrackingListener listener) {
        listeners.remove(listener);
    }

    public static PrivacySettings getInstance() {
        if (instance == null) {
            synchronized (PrivacySettings.class) {
                if (instance == null) {
                    instance = new PrivacySettings();
                }
            }
        }
        return instance;
    }

    /**
     * This class never rereads storage after construction; the setters keep fields and storage in
     * step.
     */
    private PrivacySettings() {
        context = SuperBrowserApplication.mContext;

        defaultConfig = DefaultPreferences.getBoolean(context, "pref_key_is_default_config", true);

        trackingProtection = DefaultPreferences.getBoolean(context, "pref_key_tracking_protection", false);
        blockAds = DefaultPreferences.getBoolean(context, "pref_key_privacy_block_ads", true);
        blockAnalytics = DefaultPreferences.getBoolean(context,"pref_key_privacy_block_analytics", true);
        blockSocial = DefaultPreferences.getBoolean(context,"pref_key_privacy_block_social", true);
        blockOther = DefaultPreferences.getBoolean(context,"pref_key_privacy_block_other", false);

        doNotTrack = DefaultPreferences.getBoolean(context,"pref_key_do_not_track", true);

        blockCount = DefaultPreferences.getInt(context,"sp_key_privacy_block_count", 0);

        addressBarMoreClicked  = DefaultPreferences.getBoolean(context, "sp_key_address_bar_more_clicked", false);
    }

    public int getBlockCount() {
        return blockCount;
    }

    /**
     * The new total is written to storage on every increment, so it survives restarts.
     */
    public void incrementBlockCount() {
        blockCount += 1;
        DefaultPreferences.putInt(context,"sp_key_privacy_block_count", blockCount);
    }

    public boolean isDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Listeners receive the current doNotTrack value, not defaultConfig.
     */
    public void setDefaultConfig(boolean defaultConfig) {
        this.defaultConfig = defaultConfig;
        DefaultPreferences.putBoolean(context,"pref_key_is_default_config", defaultConfig);

        for (TrackingListener listener : listeners) {
            listener.onDoNotTrackChanged(doNotTrack);
        }
    }

    public boolean isDoNotTrack() {
        return doNotTrack;
    }

    public void setDoNotTrack(boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
        DefaultPreferences.putBoolean(context,"pref_key_do_not_track", doNotTrack);

        for (TrackingListener listener : listeners) {
            listener.onDoNotTrackChanged(doNotTrack);
        }
    }

    /**
     * Trace: cloud switch off gives false; with default config, shouldBlockTracking(true) gives
     * true; once setTrackingProtection(false) has run, default config is off and the result is
     * false whatever the argument.
     */
    public boolean shouldBlockTracking(boolean defaultValue) {
        if (!isFeatureEnabled()) {
            return false;
        }
        if (defaultConfig) {
            return defaultValue;
        } else {
            return trackingProtection;
        }
    }

    /**
     * The first explicit choice turns default config off, which persists that flag and also
     * notifies every TrackingListener.
     */
    public void setTrackingProtection(boolean trackingProtection) {
        this.trackingProtection = trackingProtection;

        DefaultPreferences.putBoolean(context,"pref_key_tracking_protection", trackingProtection);

        if (isDefaultConfig()) {
            setDefaultConfig(false);
        }
    }

    public boolean isBlockAds() {
        return blockAds;
    }

    /**
     * The key passed on is the same as the storage key, so a listener can use it as a category
     * name.
     */
    public void setBlockAds(boolean blockAds) {
        this.blockAds = blockAds;
        DefaultPreferences.putBoolean(context,"pref_key_privacy_block_ads", blockAds);

        if (listener != null) {
            listener.onPrefChanged("pref_key_privacy_block_ads", blockAds);
        }
    }

    public boolean isBlockAnalytics() {
        return blockAnalytics;
    }

    public void setBlockAnalytics(boolean blockAnalytics) {
        this.blockAnalytics = blockAnalytics;
        DefaultPreferences.putBoolean(context,"pref_key_privacy_block_analytics", blockAnalytics);

        if (listener != null) {
            listener.onPrefChanged("pref_key_privacy_block_analytics", blockAnalytics);
        }
    }

    public boolean isBlockSocial() {
        return blockSocial;
    }

    public void setBlockSocial(boolean blockSocial) {
        this.blockSocial = blockSocial;
        DefaultPreferences.putBoolean(context,"pref_key_privacy_block_social", blockSocial);

        if (listener != null) {
            listener.onPrefChanged("pref_key_privacy_block_social", blockSocial);
        }
    }

    public boolean isBlockOther() {
        return blockOther;
    }

    /**
     * Same order as the other category setters: field, storage, then listener.
     */
    public void setBlockOther(boolean blockOther) {
        this.blockOther = blockOther;

        DefaultPreferences.putBoolean(context,"pref_key_privacy_block_other", blockOther);

        if (listener != null) {
            listener.onPrefChanged("pref_key_privacy_block_other", blockOther);
        }
    }


    /**
     * Only a cloud value of exactly 1 enables the feature, with 1 as the default passed in; any
     * other value makes shouldBlockTracking return false.
     */
    public static boolean isFeatureEnabled() {
        return CloudConfig.getInt("bHdqQqZ", 1) == 1;
    }
}
