package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether an update may be downloaded in the background.
 */
public abstract class UpdatePolicyChecker {
    public abstract boolean check(Context context, UpdateInfo info, String url);

    /** Silent updates (flag 256) may download on any network. */
    public static class ExtendedChecker extends UpdatePolicyChecker {
        @Override
        public boolean check(Context context, UpdateInfo info, String url) {
            return info.isFlag256Set();
        }
    }

    /** Any update may download on a connected network that is not metered. */
    public static class BasicChecker extends UpdatePolicyChecker {
        @Override
        public boolean check(Context context, UpdateInfo info, String url) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            return network != null && network.isConnected() && !cm.isActiveNetworkMetered();
        }
    }
}
