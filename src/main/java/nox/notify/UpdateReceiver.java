package nox.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import bolts.Continuation;
import bolts.Task;

import com.miralor.core.ActivityDelayedHandler;
import com.miralor.core.ImageNotifier;
import com.miralor.core.UpdateChecker;
import com.miralor.core.UpdateManager;
import com.miralor.update.UpdateBroadcasts;
import com.miralor.update.UpdateDownloader;

import java.io.File;
import java.util.concurrent.Callable;

import unnamed.DialogCallback;
import unnamed.ImageLoader;
import unnamed.UpdateInfo;
import unnamed.PackageLookup;
import unnamed.UpdateStatsReporter;
import unnamed.StatsEventBuilder;
import unnamed.RunGuard;
import unnamed.ChannelInfo;
import unnamed.LoaderConfig;

public class UpdateReceiver extends BroadcastReceiver {
    private Handler handler;

    private UpdateReceiver() {}

    public static void register(Context context) {
        if (ChannelInfo.isOfficial()) {
            //noinspection ResultOfMethodCallIgnored
            new File(context.getFilesDir(), "adr").delete();
        }
        IntentFilter filter = new IntentFilter("org.neptune.act.APUP");
        filter.addAction("org.neptune.act.mainactivity.start");
        filter.addAction(UpdateBroadcasts.ACTION_DOWNLOAD_SUCCESS(context.getPackageName()));
        context.registerReceiver(new UpdateReceiver(), filter);
    }

    @SuppressWarnings({"StatementWithEmptyBody", "UnsafeProtectedBroadcastReceiver"})
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) return;
        if (intent.getAction() == null) return;
        if (!"org.neptune.act.APUP".equals(intent.getAction())
                && !"org.neptune.act.mainactivity.start".equals(intent.getAction())
                && !(UpdateBroadcasts.ACTION_DOWNLOAD_SUCCESS(context.getPackageName()).equals(intent.getAction()))) {
            return;
        }
        this.init();
        File f = context.getFilesDir();
        if (f == null) return;
        RunGuard guard = new RunGuard(context, f.getAbsolutePath(), "adr");
        if (guard.canRun()) {
            this.handleAction(context, intent);
            guard.release();
        } else {
            guard.block();
        }
    }

    private void handleAction(final Context context, Intent intent) {
        final UpdateManager c = UpdateManager.getInstance();
        final LoaderConfig config = c.getImageLoader();
        final boolean isOfficial = ChannelInfo.isOfficial();
        final String packageName = context.getPackageName();

        if ("org.neptune.act.APUP".equals(intent.getAction())) {
            String pkg = intent.getStringExtra("pkg");
            if (!packageName.equals(pkg)) return;
            if (isOfficial) {
                final DialogCallback dc = config.getDialogCallback();
                if (dc != null) {
                    Task.callInBackground(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Pair pair = PackageLookup.find(context, packageName);
                            new UpdateChecker.SilentUpdateHandler(context).checkSync((UpdateInfo) pair.first);
                            return null;
                        }
                    }).continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            dc.onSilentUpdateFinished();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            }
            UpdateInfo info = c.findUpdate(context, pkg);
            if (info != null && info.isUpdateAvailable()) {
                if (!info.isFlag512Set()) {
                    loadImages(context, info);
                }
                String requestType = intent.getStringExtra("REQUEST_TYPE");
                if ("auto".equals(requestType)) {
                    boolean isNormal = info.isNormalDownload();
                    boolean isSilent = info.isFlag256Set();
                    if (isNormal || isSilent) {
                        ActivityDelayedHandler downloadNotifier = new ActivityDelayedHandler(context, requestType);
                        downloadNotifier.checkAsync(info);
                    }
                    ImageNotifier imageNotifier = new ImageNotifier(context, requestType);
                    imageNotifier.checkAsync(info);
                }
            }
        } else if ("org.neptune.act.mainactivity.start".equals(intent.getAction())) {
            c.dispatchIfAvailable(context, packageName, new ActivityDelayedHandler(context, "pending"));
            c.dispatchIfAvailable(context, packageName, new ImageNotifier(context, "pending"));
            UpdateDownloader.getInstance(context).requestUpdate(false, "pending");

        } else if (UpdateBroadcasts.ACTION_DOWNLOAD_SUCCESS(context.getPackageName()).equals(intent.getAction()) && isOfficial) {
            String pkg = intent.getStringExtra("pkg");
            if (!TextUtils.isEmpty(pkg) && pkg.equals(packageName)) {
                c.findUpdate(context, pkg);
            }
        }
    }

    private void loadImages(Context context, final UpdateInfo info) {
        ImageLoader loader = UpdateManager.getInstance().getImageLoader().getLoader();
        if (loader != null) {
            loader.load(context, info.apkPath, new ImageLoader.LoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(-1L, info.apkPath, 1), true);
                }

                @Override
                public void onLoadFailed(String error) {
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(-1L, info.apkPath, 0), true);
                }
            });
            loader.load(context, info.bannerUrl, new ImageLoader.LoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(-1L, info.bannerUrl, 1), true);
                }

                @Override
                public void onLoadFailed(String error) {
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(-1L, info.bannerUrl, 0), true);
                }
            });
            loader.load(context, info.notice, new ImageLoader.LoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(-1L, info.notice, 1), true);
                }

                @Override
                public void onLoadFailed(String error) {
                    UpdateStatsReporter.report(67305333, StatsEventBuilder.imageEvent(-1L, info.notice, 0), true);
                }
            });
        }

    }

    private void init() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
    }
}
