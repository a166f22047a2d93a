package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Checks for the Play Store app (com.android.vending) through the package manager.
 */
public class PlayStoreHelper {

    private static final String PLAY_STORE = "com.android.vending";

    public static boolean isPlayStoreInstalled(Context context) {
        return PackageUtils.isInstalled(context, PLAY_STORE);
    }

    public static boolean isPlayStoreEnabled(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PLAY_STORE, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when links can be handed to the Play Store: it is installed and enabled. */
    public static boolean isMarketAvailable(Context context) {
        return isPlayStoreInstalled(context) && isPlayStoreEnabled(context);
    }
}
