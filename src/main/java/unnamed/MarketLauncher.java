/*
 * Opens a URL in the store app when one is available. It returns false when no store is available
 * or when starting the activity throws.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketLauncher {
    public static boolean openInMarket(Context context, String url, boolean transit, int enter, int exit) {
        boolean market = PlayStoreHelper.isMarketAvailable(context);
        if (market) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Restricting the package keeps the intent from resolving to another app, such as
                // a browser.
                intent.setPackage("com.android.vending");
                // NEW_TASK is needed when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    // A transition applies only to an Activity context, and only when transit is
                    // true.
                    if (transit) {
                        ((Activity) context).overridePendingTransition(enter, exit);
                    }
                }
            } catch (Exception e) {
                market = false;
            }
        }
        return market;
    }
}
