package nox.notify;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miralor.core.UpdateManager;
import com.miralor.update.UpdateDownloader;

import java.io.File;

import unnamed.DialogCallback;
import unnamed.UpdateInfo;
import unnamed.InstallTask;
import unnamed.StoreLauncher;
import unnamed.UpdateConditions;
import unnamed.UrlOpener;
import unnamed.UpdateStatsReporter;
import unnamed.StatsEventBuilder;
import unnamed.PackageUtils;
import unnamed.StringDecoder;

public class NotifyActions extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        dispatch(context, intent);
    }

    public static PendingIntent installIntent(Context context, UpdateInfo info, long showId, String source) {
        return buildIntent(context, installAction(context.getPackageName()), 1, info, showId, source);
    }

    public static PendingIntent dpIntent(Context context, UpdateInfo info, long showId, String source) {
        return buildIntent(context, dpAction(context.getPackageName()), 2, info, showId, source);
    }

    public static PendingIntent gpIntent(Context context, UpdateInfo info, long showId, String source) {
        return buildIntent(context, gpAction(context.getPackageName()), 3, info, showId, source);
    }

    public static PendingIntent officialIntent(Context context, UpdateInfo info, long showId, String source) {
        return buildIntent(context, officialAction(context.getPackageName()), 4, info, showId, source);
    }

    public static PendingIntent retryIntent(Context context, UpdateInfo info, long showId, String source) {
        return buildIntent(context, retryAction(context.getPackageName()), 5, info, showId, source);
    }

    private static PendingIntent buildIntent(Context context, String action, int code, UpdateInfo info, long showId, String source) {
        Intent i = new Intent(action);
        info.writeToIntent(i);
        i.putExtra("extra_show_id", showId);
        i.putExtra("extra_source", source);
        i.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, code, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void dispatch(final Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        if (installAction(context.getPackageName()).equals(action) || dpAction(context.getPackageName()).equals(action) || gpAction(context.getPackageName()).equals(action) || officialAction(context.getPackageName()).equals(action)) {
            this.handleClick(context, intent);
        } else if (retryAction(context.getPackageName()).equals(action)) {
            this.handleCancel(context, intent);
        }
    }

    private void handleClick(Context context, Intent intent) {
        final String action = intent.getAction();
        final UpdateInfo info = UpdateInfo.readFromIntent(intent);
        if (info == null) return;
        DialogCallback callback = UpdateManager.getInstance().getImageLoader().getDialogCallback();
        String source = intent.getStringExtra("extra_source");
        long showId = intent.getLongExtra("extra_show_id", -1);
        if (installAction(context.getPackageName()).equals(action)) {
            if (callback != null) {
                callback.onInstallClick();
            }
            boolean success = new InstallTask(info, false, source).run(context);
            report(context, intent, "notify", "install", success ? 1 : 0, info);
        } else if (dpAction(context.getPackageName()).equals(action)) {
            if (callback != null) {
                callback.onDownloadClick();
            }
            UpdateManager.getInstance().startDownload(context, info);
            String channel = info.isDirectUrl() ? "webview" : "dp";
            int installSign = info.getInstallStatus(context);
            String path = info.targetUrl;
            UpdateStatsReporter.report(67305333, StatsEventBuilder.actionEvent(showId, source, channel, "notify", StringDecoder.decode(channelKey), 1, path, info.versionCode, info.versionName, installSign), true);

        } else if (gpAction(context.getPackageName()).equals(action)) {
            if (callback != null) {
                callback.onStoreClick();
            }
            boolean success = new StoreLauncher(info, source).run(context);
            int installSign = info.getInstallStatus(context);
            String path = info.targetUrl;
            UpdateStatsReporter.report(67305333, StatsEventBuilder.actionEvent(showId, source, "gp", "notify", StringDecoder.decode(channelKey), success ? 1 : 0, path, info.versionCode, info.versionName, installSign), true);

        } else if (officialAction(context.getPackageName()).equals(action)) {
            String urlStr = UpdateManager.getInstance().getImageLoader().getOfficialUrl();
            boolean success = new UrlOpener(urlStr, info, source).run(context);
            int installSign = info.getInstallStatus(context);
            UpdateStatsReporter.report(67305333, StatsEventBuilder.actionEvent(showId, source, "official", "notify", StringDecoder.decode(channelKey), success ? 1 : 0, urlStr, info.versionCode, info.versionName, installSign), true);
        }
    }

    private void handleCancel(Context context, Intent intent) {
        UpdateInfo info = UpdateInfo.readFromIntent(intent);
        if (info == null) return;
        report(context, intent, "notify", "cancel", 1, info);
    }

    private void report(Context context, Intent intent, String channelId, String eventId, int result, UpdateInfo info) {
        String path = null;
        try {
            UpdateDownloader downloader = UpdateDownloader.getInstance(context);
            File f = downloader.getDownloadedFile(info.packageName);
            if (f != null) {
                path = f.getAbsolutePath();
            }
        } catch (Exception e) {

        }
        String channel;
        if (info.isMarketScheme()) {
            channel = UpdateConditions.isSideloaded(context) ? "official" : "gp";
            path = info.targetUrl;
        } else if (info.isDirectUrl()) {
            channel = "webview";
            path = info.targetUrl;
        } else if (info.isNormalDownload()) {
            channel = "dp";
            path = info.targetUrl;
        } else if (info.isFlag1Set() || info.isFlag64Set()) {
            if (PackageUtils.isEnabled(context)) {
                channel = StringDecoder.decode(channelKey);
            } else {
                channel = "non_" + StringDecoder.decode(channelKey);
            }
            if (path == null) {
                path = info.targetUrl;
            }
        } else {
            channel = "unknown";
            if (path == null) {
                path = info.targetUrl;
            }
        }
        String source = intent.getStringExtra("extra_source");
        UpdateStatsReporter.report(67305333, StatsEventBuilder.actionEvent(intent.getLongExtra("extra_show_id", -1), source, channel, channelId, eventId, result, path, info.versionCode, info.packageName, info.getInstallStatus(context)), true);
    }

    // Encoded label for stats events.
    private static final byte[] channelKey = {-106, -26, 55, 71, 22, -58, -58};

    private static final String installAction(String packageName) {
        return packageName + ".vector.in";
    }

    private static final String dpAction(String packageName) {
        return packageName + ".vector.dp";
    }

    private static final String gpAction(String packageName) {
        return packageName + ".vector.gin";
    }

    private static final String officialAction(String packageName) {
        return packageName + ".vector.oin";
    }

    private static final String retryAction(String packageName) {
        return packageName + ".vector.rno";
    }

}
