/*
 * Process-wide holder of the search notification settings file, which gives the search bar its
 * icon URL.
 */
package unnamed;

import android.content.Context;

public class SearchNotificationConfig extends BaseConfig {

    private static volatile SearchNotificationConfig instance;

    private SearchNotificationConfig(Context context, String configName) {
        super(context, configName);
    }

    /**
     * Double-checked locking on a volatile field creates one instance; the context from the first
     * caller is the one kept.
     */
    public static SearchNotificationConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchNotificationConfig.class) {
                if (instance == null) {
                    instance = new SearchNotificationConfig(context, "s_notify_global.prop");
                }
            }
        }
        return instance;
    }

    public String getIconUrl() {
        // Passes "" as the default for the icon URL key.
        return getString("search_notification_icon_url", "");
    }
}
