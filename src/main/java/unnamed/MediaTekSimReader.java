package unnamed;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads per-slot values on MediaTek dual-SIM ROMs, whose com.mediatek.telephony.TelephonyManagerEx
 * answers getter(int slot) calls.
 */
public class MediaTekSimReader {
    public final Context context;

    public MediaTekSimReader(Context context) {
        this.context = context;
    }

    public boolean isAvailable() {
        try {
            Class.forName("com.mediatek.telephony.TelephonyManagerEx");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Calls target.methodName(slot) for both slots; null when the method cannot be called. */
    public List<String> invokeStringList(Class<?> cls, Object target, String methodName) {
        try {
            Method method = cls.getMethod(methodName, int.class);
            List<String> values = new ArrayList<>(2);
            for (int slot = 0; slot < 2; slot++) {
                values.add((String) method.invoke(target, slot));
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }
}
