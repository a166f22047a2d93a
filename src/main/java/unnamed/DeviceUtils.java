/*
 * Reports whether Build.MANUFACTURER equals one fixed maker name, case-sensitively.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUtils {
    
    public static boolean isXiaomiDevice(){
        return TextUtils.equals(Build.MANUFACTURER, "Xiaomi");
    }
    
}
