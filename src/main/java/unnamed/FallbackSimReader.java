package unnamed;

import android.content.Context;

/**
 * Reads per-slot device ids on older dual-SIM ROMs whose TelephonyManager has
 * getDeviceIdGemini(int).
 */
public class FallbackSimReader extends LollipopSimReader {

    public FallbackSimReader(Context context) {
        super(context, "getDeviceIdGemini");
    }
}
