package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miralor.core.ImageNotifier;
import com.miralor.update.FileCleaner;
import com.miralor.update.UpdateReporterHub;

import java.util.concurrent.TimeUnit;

/**
 * The host app's settings for the update run (given to UpdateManager.init): the image loader, the
 * official download page, the notification icon and the prompt intervals. Each hook (toasts, URL
 * opening, dialog and notification makers, install rights) answers "not handled" here, so the
 * update run's own behaviour applies; a host overrides the ones it handles itself.
 */
public class LoaderConfig {
    private final ImageLoader loader;
    private final String officialUrl;
    private final int smallIcon;
    private final FileCleaner fileCleaner = new FileCleaner();
    private final UpdateReporterHub reporterHub = new UpdateReporterHub();

    public LoaderConfig(ImageLoader loader, String officialUrl, int smallIcon) {
        this.loader = loader;
        this.officialUrl = officialUrl;
        this.smallIcon = smallIcon;
    }

    public ImageLoader getLoader() {
        return loader;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public FileCleaner getFileCleaner() {
        return fileCleaner;
    }

    public UpdateReporterHub getReporterHub() {
        return reporterHub;
    }

    public boolean isInitialized(Context context) {
        return loader != null;
    }

    /** A dialog is prompted at most this many times per update (flag 128 aside). */
    public int getMaxPromptCount() {
        return 3;
    }

    public long getPromptInterval() {
        return TimeUnit.DAYS.toMillis(1);
    }

    public long getAlternatePromptInterval() {
        return TimeUnit.DAYS.toMillis(3);
    }

    public long getRemindInterval() {
        return TimeUnit.DAYS.toMillis(1);
    }

    public Drawable getDialogIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public DialogCallback getDialogCallback() {
        return null;
    }

    public NotificationDialogCallback getNotificationCallback() {
        return null;
    }

    public NotificationProvider createNotificationProvider(ImageNotifier.NotificationData data) {
        return null;
    }

    public DialogFactory createDialogFactory(Activity activity, UpdateInfo info) {
        return null;
    }

    public DialogFactory createCleanDialogFactory(Activity activity, UpdateInfo info) {
        return null;
    }

    public boolean shouldShowNotification(Context context, ImageNotifier.NotificationData data) {
        return true;
    }

    public boolean allowsUpdate(Context context, UpdateInfo info) {
        return false;
    }

    public boolean isInstallAllowed(Context context) {
        return false;
    }

    public boolean handleOpenUrl(Context context, String url) {
        return false;
    }

    public boolean handleInstallToast(Context context, UpdateInfo info) {
        return false;
    }

    public boolean handleDownloadToast(Context context, UpdateInfo info) {
        return false;
    }

    public boolean handleManualCheckToast(Context context) {
        return false;
    }

    public boolean handleNoUpdateToast(Context context, UpdateInfo info) {
        return false;
    }
}
