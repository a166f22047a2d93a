package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads per-slot device ids on older dual-SIM ROMs whose TelephonyManager has
 * getDeviceIdGemini(int).
 */
public class FallbackSimReader {
    private final TelephonyManager telephony;
    private Method getDeviceIdGemini;

    public FallbackSimReader(Context context) {
        telephony = (TelephonyManager) SystemServices.getSystemService(context, Context.TELEPHONY_SERVICE);
        try {
            getDeviceIdGemini = TelephonyManager.class.getMethod("getDeviceIdGemini", int.class);
        } catch (Exception e) {
            getDeviceIdGemini = null;
        }
    }

    public boolean isAvailable() {
        return telephony != null && getDeviceIdGemini != null;
    }

    public List<String> getDeviceIds() {
        List<String> ids = new ArrayList<>(2);
        try {
            for (int slot = 0; slot < 2; slot++) {
                ids.add((String) getDeviceIdGemini.invoke(telephony, slot));
            }
        } catch (Exception e) {
            // a slot that cannot be read ends the list
        }
        return ids;
    }
}
