package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miralor.core.UpdateManager;

/**
 * Opens the update's market URL. If no activity can be started, it installs directly.
 */
public class StoreLauncher implements Action {
    private final UpdateInfo info;
    private String source;

    @Override
    public boolean run(Object context) {
        return launchStore((Context) context);
    }

    public StoreLauncher(UpdateInfo info, String source) {
        this.info = info;
        this.source = source;
    }

    public boolean launchStore(Context context) {
        // Callback
        {
            DialogCallback cb = UpdateManager.getInstance().getImageLoader().getDialogCallback();
            if (cb != null) cb.onOpenStore();
        }

        final UpdateInfo info = this.info;

        // Redirect
        boolean ret;
        ret = openStore(context, info, source);

        return ret;
    }

    private static boolean openStore(final Context context, UpdateInfo info, String source) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(info.getMarketUrl()));
        // Needed to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Play Store package is pinned only when it is installed; otherwise any app handling
        // the market URL may open it.
        if (PackageUtils.isInstalled(context, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        // Any failure to start the activity falls through to a direct install without force
        // update.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignored) {
        }

        // Fallback to install
        return new InstallTask(info, false, source).install(context);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
