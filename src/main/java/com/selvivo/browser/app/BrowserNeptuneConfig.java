/*
 * Holds one process-wide set of remote values read from CloudConfig. The set is created lazily on
 * the first getInstance call and refreshed in place by reload. The constructor and reload read the
 * same keys with the same defaults. Flags are stored as booleans by comparing the integer value
 * with 1.
 */
package com.selvivo.browser.app;

import org.cloud.library.CloudConfig;

public class BrowserNeptuneConfig {
    private  boolean neptuneSupportMillionaire;
    private String activityEnterUrl;
    private String activityEnterIconUrl;
    private int refreshTime;
    private boolean neptuneEnabled;
    private int maxRetries;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to
     * threads that skip the synchronized block.
     */
    private static volatile BrowserNeptuneConfig instance;

    public boolean isNeptuneEnabled() {
        return neptuneEnabled;
    }

    public static BrowserNeptuneConfig getInstance() {
        if (instance == null) {
            synchronized (BrowserNeptuneConfig.class) {
                if (instance == null) {
                    instance = new BrowserNeptuneConfig();
                }
            }
        }
        return instance;
    }

    private BrowserNeptuneConfig() {

        neptuneSupportMillionaire = CloudConfig.getInt("SHnvtx4", 0) == 1;
        activityEnterUrl = CloudConfig.getString("bvgTW5", "");
        activityEnterIconUrl = CloudConfig.getString("5aDMovH", "");
        refreshTime = CloudConfig.getInt("8yTEmq", 5);
        // The default 2 is not 1, so neptuneEnabled is false when the key has no value; only a
        // stored 1 turns it on.
        neptuneEnabled = CloudConfig.getInt("MPElSNj", 2) == 1;
        maxRetries = CloudConfig.getInt("Ba3hEoF", 10);

    }

    /**
     * Rereads every field into the existing instance, so code holding the singleton sees the new
     * values without calling getInstance again.
     */
    public void reload() {

        neptuneSupportMillionaire = CloudConfig.getInt("SHnvtx4", 0) == 1;
        activityEnterUrl = CloudConfig.getString("bvgTW5", "");
        activityEnterIconUrl = CloudConfig.getString("5aDMovH", "");
        refreshTime = CloudConfig.getInt("8yTEmq", 5);
        neptuneEnabled = CloudConfig.getInt("MPElSNj", 2) == 1;
        maxRetries = CloudConfig.getInt("Ba3hEoF", 10);

    }

    public String getActivityEnterUrl() {
        return activityEnterUrl;
    }

    public String getActivityEnterIconUrl() {
        return activityEnterIconUrl;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    @Override
    public String toString() {
        return "BrowserNeptuneConfig{" +
                "isNeptuneSupportMillionaire=" + neptuneSupportMillionaire +
                ", mActivityEnterUrl='" + activityEnterUrl + '\'' +
                ", mActivityEnteiconUrl='" + activityEnterIconUrl + '\'' +
                ", refreshTime=" + refreshTime +
                '}';
    }
}
