package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * The icon and name of an installed app.
 */
public class IconLoader {
    /** The app's icon, or null when pkg is not installed. */
    public static Drawable loadIcon(Context context, String pkg) {
        try {
            return context.getPackageManager().getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The app's label, or the package name when it is not installed. */
    public static CharSequence loadAppName(Context context, String pkg, UpdateInfo info) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo app = pm.getApplicationInfo(pkg, 0);
            return pm.getApplicationLabel(app);
        } catch (PackageManager.NameNotFoundException e) {
            return info.packageName;
        }
    }
}
