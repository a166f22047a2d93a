package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

import java.util.Map;

/**
 * Update-dialog regulation: when the last update dialog of any package was shown, from the shown
 * times that DialogThrottle records in the "nox" preferences.
 */
public class ServerConfig {

    public static long getLastDialogTime() {
        long last = 0L;
        Map<String, ?> all = RemotePrefs.getAll(SuperBrowserApplication.mContext, "nox");
        if (all != null) {
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                if ((key.startsWith("T_S_D_") || key.startsWith("T_S_F_D_")) && entry.getValue() instanceof Long) {
                    last = Math.max(last, (Long) entry.getValue());
                }
            }
        }
        return last;
    }
}
