/*
 * Action that opens a URL. The image loader's handleOpenUrl hook may take it first. Otherwise an
 * ACTION_VIEW intent is started, and if that throws, StoreLauncher opens a store for the
 * UpdateInfo and the source package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.miralor.core.UpdateManager;

public class UrlOpener implements Action<Context> {
    @Override
    public boolean run(Context context) {
        return handleUrl(context);
    }

    private final String url;
    private final UpdateInfo updateInfo;
    private final String sourcePkg;

    public UrlOpener(String url, UpdateInfo updateInfo, String sourcePkg) {
        this.url = url;
        this.updateInfo = updateInfo;
        this.sourcePkg = sourcePkg;
    }

    public boolean handleUrl(Context context) {
        boolean selfHandled = UpdateManager.getInstance().getImageLoader().handleOpenUrl(context, url);
        if (selfHandled) {
            return true;
        }
        return startViewIntent(context);
    }

    private boolean startViewIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets the intent start from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception ignore) {
        }
        // Any exception from startActivity, such as no activity to handle the URI, falls through
        // to the store launch, whose result is returned.
        return new StoreLauncher(updateInfo, sourcePkg).launchStore(context);
    }

}
