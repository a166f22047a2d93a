package unnamed;

import android.content.Context;

/**
 * Where DeviceIdProvider keeps the device ids it has read: a prefs file of the app and the key of
 * the JSON array inside it.
 */
public class DeviceIdPrefs {
    public static final String deviceIdsKey = "device_ids";

    public static String getPrefsName(Context context) {
        return context.getPackageName() + "_device_id";
    }
}
