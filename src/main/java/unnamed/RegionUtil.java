package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Whether weather is asked by city id (inside the weather service's region, mainland China) or by
 * coordinates (elsewhere).
 */
public class RegionUtil {

    /** A position inside the region's bounds. */
    public static boolean isInside(Context context, double lon, double lat) {
        return lon >= 73.5 && lon <= 135.1 && lat >= 18.1 && lat <= 53.6;
    }

    /** The device's network (else SIM, else locale) country is the region's. */
    public static boolean isInRegion(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        if (TextUtils.isEmpty(country) && telephony != null) {
            country = telephony.getSimCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }
}
