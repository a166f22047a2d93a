/*
 * Entry points for the update toasts. Each public method switches to the application context and
 * queues a Callable on TaskRunner. Inside it, the image loader's matching handle method gets the
 * first chance, and the built-in toast is shown only when that returns false. Installs use
 * InstallToast; the other cases use a long text toast from a string resource.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.miralor.core.UpdateManager;

import java.util.concurrent.Callable;

public class UpdateToasts {


    /**
     * Plain long text toast used as the default for the download, manual-check and no-update
     * cases.
     */
    static void showToast(Context context, String content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    public static void showInstallToast(@NonNull final Context context,
                                        @NonNull final UpdateInfo info) {
        // The application context is captured so that the queued task holds no reference to an
        // Activity.
        final Context appContext = context.getApplicationContext();
        TaskRunner.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // A true result means the image loader handled the toast itself, so the default is
                // skipped.
                if (UpdateManager.getInstance().getImageLoader().handleInstallToast(appContext, info)) {
                    return null;
                }
                // A new InstallToast is made on each call. ToastBase still cancels the previous
                // toast, because its last-toast record is static.
                new InstallToast().show(appContext, info);
                return null;
            }
        });
    }

    public static void showDownloadToast(@NonNull final Context context,
                                         @NonNull final UpdateInfo info) {
        final Context appContext = context.getApplicationContext();
        TaskRunner.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (UpdateManager.getInstance().getImageLoader().handleDownloadToast(appContext, info)) {
                    return null;
                }
                UpdateToasts.showToast(appContext, appContext.getString(AppResources.StringRes.nox_start_download_toast));
                return null;
            }
        });
    }

    public static void showManualCheckToast(@NonNull final Context context) {
        final Context appContext = context.getApplicationContext();
        TaskRunner.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (UpdateManager.getInstance().getImageLoader().handleManualCheckToast(appContext)) {
                    return null;
                }
                UpdateToasts.showToast(appContext, appContext.getString(AppResources.StringRes.nox_manual_check_sj_toast));
                return null;
            }
        });
    }

    public static void showNoUpdateToast(@NonNull final Context context,
                                         @NonNull final UpdateInfo info) {
        final Context appContext = context.getApplicationContext();
        TaskRunner.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (UpdateManager.getInstance().getImageLoader().handleNoUpdateToast(appContext, info)) {
                    return null;
                }
                UpdateToasts.showToast(appContext, appContext.getString(AppResources.StringRes.app_update_manual_check_no_update_toast));
                return null;
            }
        });
    }

}
