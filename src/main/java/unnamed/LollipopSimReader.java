package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device id of each SIM slot through TelephonyManager.getDeviceId(int) (public from API
 * 23, hidden on API 22), or through another per-slot getter that a subclass names.
 */
public class LollipopSimReader {
    private final TelephonyManager telephony;
    private Method getDeviceId;

    public LollipopSimReader(Context context) {
        this(context, "getDeviceId");
    }

    protected LollipopSimReader(Context context, String methodName) {
        telephony = (TelephonyManager) SystemServices.getSystemService(context, Context.TELEPHONY_SERVICE);
        try {
            getDeviceId = TelephonyManager.class.getMethod(methodName, int.class);
        } catch (Exception e) {
            getDeviceId = null;
        }
    }

    public boolean isAvailable() {
        return telephony != null && getDeviceId != null;
    }

    /** One entry per slot (null where a slot has no id); empty when the slots cannot be read. */
    public List<String> getDeviceIds() {
        List<String> ids = new ArrayList<>(2);
        try {
            for (int slot = 0; slot < 2; slot++) {
                ids.add((String) getDeviceId.invoke(telephony, slot));
            }
        } catch (Exception e) {
            // a slot that cannot be read ends the list
        }
        return ids;
    }
}
