package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Whether an update can go through the app store: the store app is there, and it opens the
 * store's details links.
 */
public class UpdatePolicy {
    public static boolean isEnabled(Context context) {
        return PlayStoreHelper.isPlayStoreInstalled(context);
    }

    public static boolean isPermitted(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
