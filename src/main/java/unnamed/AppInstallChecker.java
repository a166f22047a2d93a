package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about installed packages: version, when the installed version came, and who installed
 * this app.
 */
public class AppInstallChecker {
    /** The installed version code of pkg, -1 when it is not installed. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** When the installed version of pkg was installed, 0 when it is not installed. */
    public static long getInstallTime(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    /** The package that installed this app, empty when unknown. */
    public static String getInstallSource(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
