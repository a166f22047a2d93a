package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Whether notifications go through channels: the support library's builder takes a channel id
 * (it does from support 26 on, so always here), and the system needs one (Android 8 and later
 * for an app that targets it).
 */
public class ChannelSupport {

    public static boolean supportsChannelBuilder(Context context) {
        return true;
    }

    public static boolean requiresChannel(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }
}
