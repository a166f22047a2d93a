/*
 * Picks a lower-case two-letter country code for the device by trying the SIM, then the network,
 * then the default locale, and finally "us".
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryCodeUtil {

    public static String getCountryCode(Context context) {
        String countryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String code = tm.getSimCountryIso();
            if (code != null && code.length() == 2) {
                countryCode = code.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                code = tm.getNetworkCountryIso();
                if (code != null && code.length() == 2) {
                    countryCode = code.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {

        }
        try {
            if (TextUtils.isEmpty(countryCode)) {
                // Locale fallback: for example, a default locale of en_GB gives "gb", while an
                // empty country stays empty and ends as "us".
                countryCode = Locale.getDefault().getCountry().toLowerCase();
            }
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "us";
        }
        return countryCode;
    }
}
