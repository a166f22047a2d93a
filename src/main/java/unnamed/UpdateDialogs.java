/*
 * Shows the update dialog and wires its buttons to statistics. createHandler picks the dialog
 * factory, and bindCallbacks wraps the caller's install and cancel actions so that each run
 * reports an action event. show combines the two before asking the factory to display the dialog.
 * Every event carries the factory's creation time, the origin, an action type and a target URL,
 * all computed once at binding time.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.miralor.core.UpdateManager;
import com.miralor.update.UpdateDownloader;
import com.miralor.update.UpdateKeys;

import java.io.File;

public class UpdateDialogs {

    @NonNull
    private static DialogFactory createHandler(@NonNull Activity activity, @NonNull UpdateInfo info, boolean cleanIfInstall) {
        DialogFactory handler;
        if (info.isFlag512Set()) {
            handler = new AlertDialogCreator(!cleanIfInstall, true);
        } else {
            if (cleanIfInstall) {
                handler = UpdateManager.getInstance().getImageLoader().createCleanDialogFactory(activity, info);
            } else {
                handler = UpdateManager.getInstance().getImageLoader().createDialogFactory(activity, info);
            }
            if (handler == null) {
                handler = new ImageDialogCreator(!cleanIfInstall, true);
            }
        }
        return handler;
    }

    public static Dialog show(@NonNull Activity activity, @NonNull final UpdateInfo info,
                              @NonNull final String origin, @NonNull final Action<Context> installAction,
                              @NonNull final Action<Context> cancelAction) {
        // Callbacks are bound before showDialog so that the show and button handlers are in place
        // when the dialog appears.
        final DialogFactory handler = createHandler(activity, info, true);
        bindCallbacks(handler, activity, origin, installAction, cancelAction, info);
        return handler.showDialog(activity, info);
    }


    private static void bindCallbacks(@NonNull DialogFactory handler, @NonNull final Context context,
                                      @NonNull final String origin, @NonNull final Action<Context> installAction,
                                      @NonNull final Action<Context> cancelAction, @NonNull final UpdateInfo info) {
        final long startTs = handler.getCreatedTime();
        // Looks up a downloaded APK for the package. In the flag and fallback branches below, its
        // path replaces targetUrl as the reported URL when it exists.
        File apkFile = UpdateDownloader.getInstance(context).getDownloadedFile(info.packageName);

        final String url;
        final String actionType;

        // The first matching check decides actionType: market scheme gives "gp", direct URL
        // "webview", normal download "dp", flag 1 or 64 "install" or "non_install", and anything
        // else "unknown".
        if (info.isMarketScheme()) {
            url = info.targetUrl;
            actionType = "gp";
        } else if (info.isDirectUrl()) {
            url = info.targetUrl;
            actionType = "webview";
        } else if (info.isNormalDownload()) {
            url = info.targetUrl;
            actionType = "dp";
        } else if (info.isFlag1Set() || info.isFlag64Set()) {
            final boolean installed = PackageUtils.isEnabled(context);
            url = apkFile == null ? info.targetUrl : apkFile.getAbsolutePath();
            // Reflects isEnabled at binding time, not at click time.
            actionType = installed ? "install" : "non_install";
        } else {
            url = apkFile == null ? info.targetUrl : apkFile.getAbsolutePath();
            actionType = "unknown";
        }

        final Action<Context> withStatsInstall = new Action<Context>() {

            @Override
            public boolean run(Context context) {
                // The click is recorded before installAction runs, so it is stored even when the
                // install then fails.
                UpdateKeys.recordInstallClick(context, info.packageName);
                final boolean success = installAction.run(context);
                UpdateStatsReporter.report(67305333, StatsEventBuilder.actionEvent(startTs, origin, actionType, "dialog", "install", success ? 1 : 0, url, info.versionCode, info.packageName, info.getInstallStatus(context)), true);
                return success;
            }
        };
        // The cancel and negative wrappers behave the same way: both run cancelAction and report a
        // "cancel" event with its result as 1 or 0.
        final Action<Context> withStatsCancel = new Action<Context>() {
            @Override
            public boolean run(Context context) {
                final boolean success = cancelAction.run(context);
                UpdateStatsReporter.report(67305333, StatsEventBuilder.actionEvent(startTs, origin, actionType, "dialog", "cancel", success ? 1 : 0, url, info.versionCode, info.packageName, info.getInstallStatus(context)), true);
                return success;
            }
        };

        final Action<Context> negativeActionWithStats = new Action<Context>() {
            @Override
            public boolean run(Context context) {
                final boolean success = cancelAction.run(context);
                UpdateStatsReporter.report(67305333, StatsEventBuilder.actionEvent(startTs, origin, actionType, "dialog", "cancel", success ? 1 : 0, url, info.versionCode, info.packageName, info.getInstallStatus(context)), true);
                return success;
            }
        };

        handler.setPositiveHandler(withStatsInstall);
        handler.setNegativeHandler(negativeActionWithStats);
        handler.setCancelHandler(withStatsCancel);
        // The show handler only reports a show event and always returns true.
        handler.setShowHandler(new Action<Context>() {
            @Override
            public boolean run(Context context) {
                UpdateStatsReporter.report(67305333, StatsEventBuilder.showEvent(startTs, origin, "dialog"), true);
                return true;
            }
        });
    }
}
