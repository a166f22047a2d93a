package unnamed;

import android.content.Context;

import org.obvabex.device.DeviceIdProvider;

import java.util.List;

/**
 * The device id that per-device config entries and reports use: the phone's leading device id
 * (DeviceIdProvider), or "" when none can be read.
 */
public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        List<String> ids = DeviceIdProvider.getDeviceIds(context);
        return ids.isEmpty() ? "" : ids.get(0);
    }
}
