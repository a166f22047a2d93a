package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.miralor.update.UpdateKeys;
import com.miralor.update.UpdateRecord;

/**
 * Finds the stored update record of a package and pairs it with the update it offers over the
 * installed version.
 */
public class PackageLookup {
    /**
     * Null when no record is stored. The update's installed package is null when the package is
     * not installed, so it offers no update.
     */
    public static Pair<UpdateInfo, UpdateRecord> find(Context context, String packageName) {
        UpdateRecord record = UpdateKeys.load(context, packageName);
        if (record.flags == -1) {
            return null;
        }
        PackageInfo installed = null;
        try {
            installed = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return new Pair<UpdateInfo, UpdateRecord>(new UpdateInfo(record, installed), record);
    }
}
