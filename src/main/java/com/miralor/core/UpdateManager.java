/*
 * A process-wide singleton that wires the update flow together. init stores the loader config and
 * registers the activity tracker and receivers. On official channels it also starts
 * one-second-delayed startup work: upgrade reporting, daily file cleanup and a stored self-update
 * record. The same object is the BroadcastReceiver for cloud fetch results, saving records and
 * reporting counts on a background thread. The query methods read cached results through
 * PackageLookup, some gated by UpdateFrequency. checkManually tries the cache first, then a
 * network fetch whose result goes through a ResultCallback.
 */
package com.miralor.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.miralor.update.FileCleaner;
import com.miralor.update.UpdateDownloader;
import com.miralor.update.UpdateFrequency;
import com.miralor.update.UpdateKeys;
import com.miralor.update.UpdateRecord;
import com.miralor.update.UpdateStore;
import com.miralor.update.UpdateTracker;

import nox.notify.PackageAddedReceiver;
import nox.notify.UpdateReceiver;

import org.cloud.library.CloudClient;
import org.cloud.library.Strategy;

import unnamed.ApkFileHelper;
import unnamed.AppInstallChecker;
import unnamed.AppResources;
import unnamed.ChannelInfo;
import unnamed.CleanupContinuation;
import unnamed.CleanupTask;
import unnamed.FetchController;
import unnamed.FetchControllerFactory;
import unnamed.ImageLoader;
import unnamed.LoaderConfig;
import unnamed.NotificationHelper2;
import unnamed.PackageLookup;
import com.selvivo.browser.sp.DefaultPreferences;
import unnamed.RemotePrefs;
import unnamed.ResultCallback;
import unnamed.StatsEventBuilder;
import unnamed.UpdateStatsReporter;
import unnamed.UpdateHandler;
import unnamed.UpdateInfo;
import unnamed.UpdatePolicyChecker;
import unnamed.UpdateToasts;

public class UpdateManager extends BroadcastReceiver {
    /**
     * Created eagerly; the constructor builds the fetch controller that checkManually uses. init
     * registers this same instance as a receiver.
     */
    private static UpdateManager instance = new UpdateManager();
    private Context appContext;
    private FetchControllerFactory.Builder configBuilder;
    private FetchController updateChecker;
    /**
     * Set by init and read by other classes through getImageLoader; it stays null until init
     * succeeds.
     */
    private LoaderConfig imageLoader;
    /**
     * Token source for the pending cleanup; scheduleCleanup cancels it before scheduling a new
     * one.
     */
    private CancellationTokenSource cancellationSource;

    /**
     * Singleton
     */
    private UpdateManager() {
        configBuilder = new FetchControllerFactory.Builder(new FetchControllerFactory.Config());
        updateChecker = configBuilder.build().createController();
    }

    /**
     * Singleton
     */
    public static UpdateManager getInstance() {
        return instance;
    }

    public static void updatePackage(Context context, UpdateRecord record0) {
        PackageInfo packageInfo;
        // A package that is not installed throws NameNotFoundException and is skipped silently.
        // Otherwise the record is joined with its PackageInfo and handed to requestCleanup.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(record0.packageName, 0);
            UpdateInfo record = new UpdateInfo(record0, packageInfo);
            getInstance().requestCleanup(context, record);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Reports an upgrade only when a saved target version exists and the running version has
     * reached it; e.g. target 120 with version 121 reports, while target 0 or version 119 do
     * nothing. A report state of -1 stops it first.
     */
    private static void reportUserUpgrade(Context context, int lastVersion) {
        final String pkg = context.getPackageName();
        if (UpdateKeys.getReportState(context, pkg) == -1) {
            return;
        }
        int fakeVersion = UpdateKeys.getTargetVersion(context, pkg);
        if (fakeVersion > 0 && lastVersion >= fakeVersion) {
            String channel = ChannelInfo.getChannel();
            String installerPackage = context.getPackageManager().getInstallerPackageName(pkg);
            long delta = AppInstallChecker.getInstallTime(context, pkg);
            long whenMillis = System.currentTimeMillis();
            // If more than an hour separates now from the install-time value, the keys are cleared
            // without a report. After a report, the keys are cleared and the cloud client is told
            // as well.
            if (whenMillis - delta > 1000 * 60 * 60) {
                UpdateKeys.clear(context, pkg);
                return;
            }
            long wholeDays = ChannelInfo.getPreviousVersion();
            UpdateStatsReporter.report(67285109, StatsEventBuilder.upgradeEvent("user_upgrade", channel, installerPackage, wholeDays, lastVersion, pkg), false);
            UpdateKeys.clear(context, pkg);
            CloudClient.reportUpgrade(context, pkg);
        }
    }

    private static void clearExpiredFiles(Context context) {
        long lastExpiredClearTime = DefaultPreferences.getLong(context, "pref_file_expired_time", 0L);
        // Runs at most once a day: a last clear 20 hours ago returns here. The time is saved only
        // when a file cleaner exists, so without one the check repeats on each start.
        if (System.currentTimeMillis() - lastExpiredClearTime <= TimeUnit.DAYS.toMillis(1)) {
            return;
        }

        FileCleaner fileCleaner = UpdateManager.getInstance().getImageLoader().getFileCleaner();
        if (fileCleaner != null) {
            fileCleaner.clearUnUsedFiles(context);
            DefaultPreferences.putLong(context, "pref_file_expired_time", System.currentTimeMillis());
        }
    }

    /**
     * Uses the same digest-based persistence as UpdateChecker, but on appContext, which init sets.
     */
    private List<UpdateRecord> fetchUpdates() {
        List<Strategy> dumping = CloudClient.dump(appContext);
        // persistent update record & clear record if it has changed
        List<UpdateRecord> records = new ArrayList<>();
        for (Strategy strategy : dumping) {
            UpdateRecord record = new UpdateRecord(strategy);
            records.add(record);

            String pkg = record.packageName;
            String pkgKey = UpdateKeys.prefsName(pkg);
            String lastPkg = UpdateKeys.getSavedDigest(appContext, pkg);
            String thisPkg = UpdateKeys.digestOf(record);

            if (thisPkg.equals(lastPkg)) {
                continue;
            }

            UpdateTracker.getInstance(appContext).reset(appContext, pkg);

            RemotePrefs.clear(appContext, pkgKey);
            UpdateKeys.save(appContext, record);
        }
        return records;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A receiver registered without a handler gets onReceive on the main thread, so dumping
        // and saving records moves to a background task.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                String runtimeAction = intent.getAction();
                if (TextUtils.equals(CloudClient.ACTION_RESULT, runtimeAction)) {
                    // The manual flag picks the source label; a missing error or duration extra
                    // defaults to 0.
                    boolean isManual = intent.getBooleanExtra("extra_m", false);
                    String source = isManual ? "manual" : "auto";
                    int error = intent.getIntExtra("extra_e", 0);
                    long elapsed = intent.getLongExtra("extra_d", 0L);

                    // Records come from the cloud client's current dump, not from the intent.
                    List<UpdateRecord> records = fetchUpdates();
                    int availableCount = saveAndCount(context, records, source);
                    boolean hasSelf = hasOwnPackage(context, records);

                    UpdateStatsReporter.report(
                            67297653,
                            StatsEventBuilder.taskEvent(source, error, elapsed, availableCount, hasSelf, 0),
                            true);
                }
                return null;
            }
        });
    }

    /**
     * True as soon as any record names this app's package; false for an empty list.
     */
    protected boolean hasOwnPackage(Context context, List<UpdateRecord> records) {
        for (UpdateRecord record : records) {
            if (record.packageName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the record count, e.g. three records give 3. An empty list gives 0, after clearing
     * this app's saved keys and marking it checked for the source.
     */
    protected int saveAndCount(Context context, List<UpdateRecord> records, String source) {
        UpdateTracker manager = UpdateTracker.getInstance(context);
        int availableCount;
        if (records.isEmpty()) {
            availableCount = 0;
            UpdateKeys.clear(context, context.getPackageName());
            manager.markChecked(context.getPackageName(), source);
        } else {
            availableCount = records.size();
            for (UpdateRecord record : records) {
                if (record.packageName.equals(context.getPackageName())) {
                    manager.markChecked(record.packageName, source);
                } else {
                    manager.saveAll(records);
                    manager.markAllChecked(records, source);
                }
            }
        }
        return availableCount;
    }

    public LoaderConfig getImageLoader() {
        return imageLoader;
    }

    /**
     * Initialize.
     *
     * @param application application object.
     */
    public void init(final Application application, LoaderConfig config) {
        // A null application or config is ignored; a config without an image loader throws
        // IllegalArgumentException. Both fields are set before the delayed task and the receivers
        // start, since those read appContext and imageLoader.
        if (application == null) {
            return;
        }
        if (config == null) {
            return;
        }
        if (config.getLoader() == null) {
            throw new IllegalArgumentException("image loader is not init");
        }
        this.appContext = application;
        this.imageLoader = config;

        ActivityTracker.register(application);

        // Startup reporting, cleanup and the fetch-result receiver run only on official channels;
        // UpdateReceiver is registered on all channels.
        if (ChannelInfo.isOfficial()) {
            PackageAddedReceiver.register(application);

            // Delayed one second, then run on the background executor.
            Task.delay(TimeUnit.SECONDS.toMillis(1))
                    .continueWith(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            int versionCode = ChannelInfo.getVersionCode();
                            int lastUpgradeVersion = DefaultPreferences.getInt(appContext, "s_k_h_a_u_e_v", 0);
                            // A stored version that differs from the current code marks the first
                            // start of this version. The preference is then updated, so this block
                            // runs once per version.
                            if (lastUpgradeVersion != versionCode) {
                                long installDaysDelta = ChannelInfo.getPreviousVersion();
                                // Reports only when the getPreviousVersion value is positive and
                                // below the current version code; e.g. 140 with code 150 reports,
                                // 0 does not.
                                if (installDaysDelta < versionCode && installDaysDelta > 0) {
                                    String channel = ChannelInfo.getChannel();
                                    UpdateStatsReporter.report(67285109, StatsEventBuilder.upgradeEvent("upgrade", channel, AppInstallChecker.getInstallSource(appContext), installDaysDelta, versionCode, appContext.getPackageName()), false);
                                    reportUserUpgrade(appContext, versionCode);
                                }
                                DefaultPreferences.putInt(appContext, "s_k_h_a_u_e_v", versionCode);
                            }

                            clearExpiredFiles(appContext);

                            UpdateRecord sideloadRecord = UpdateKeys.load(application, application.getPackageName());
                            // A stored record for this app with flags above -1 goes through
                            // updatePackage, which may schedule a cleanup of its files.
                            if (sideloadRecord.flags > -1) {
                                updatePackage(application, sideloadRecord);
                            }

                            return null;
                        }
                    }, Task.BACKGROUND_EXECUTOR);

            application.registerReceiver(this, new IntentFilter(CloudClient.ACTION_RESULT));
            UpdateStore.start(appContext);
        }

        UpdateReceiver.register(application);
    }

    private void scheduleCleanup(Context context, final UpdateInfo info) {
        // No cleanup happens for flags -1, or while the update is still available.
        if (info.flags == -1 || info.isUpdateAvailable()) {
            return;
        }
        // Cancelling the previous token keeps only the newest request pending; e.g. two calls
        // within ten minutes run one cleanup.
        if (cancellationSource != null) {
            cancellationSource.cancel();
        }
        cancellationSource = new CancellationTokenSource();

        // After ten minutes this deletes the APK, cancels the update's notifications and clears
        // the image loader, if there is one.
        CleanupTask cleanupTask = new CleanupTask(context) {
            @Override
            protected void run(Context ctx) {
                ApkFileHelper.deleteApk(ctx, info);
                NotificationHelper2.cancelAll(ctx, info);
                ImageLoader loader = getImageLoader().getLoader();
                if (loader != null) {
                    loader.clear(ctx);
                }
            }
        };

        Task.delay(TimeUnit.MINUTES.toMillis(10))
                .continueWith(new CleanupContinuation(cleanupTask), Task.BACKGROUND_EXECUTOR, cancellationSource.getToken());
    }

    public void requestCleanup(Context context, UpdateInfo info) {
        scheduleCleanup(context, info);
    }

    /**
     * Check cache first. Will not perform network schedule
     *
     * @param pkgName  pkg name
     * @param callback a callback
     * @return true if a task has been dispatched
     */
    public boolean dispatchIfAvailable(Context context, String pkgName, @NonNull UpdateHandler callback) {
        // Uses the cache only. It dispatches to the handler when the cached update is available.
        // It returns false for a missing entry, a null UpdateInfo or no update.
        Pair<UpdateInfo, UpdateRecord> record = PackageLookup.find(context, pkgName);
        if (record == null) {
            return false;
        }
        UpdateInfo updateInfo = record.first;
        boolean available = updateInfo != null && updateInfo.isUpdateAvailable();
        if (available) {
            callback.checkAsync(updateInfo);
            return true;
        }

        return false;
    }

    /**
     * Performs a manual update check.
     *
     * @param pkgName  pkg name
     * @param callback a callback
     */
    public void checkManually(final Context context, final String pkgName, @NonNull final UpdateHandler callback,
                              final ResultCallback<List<UpdateRecord>> listCallback, @NonNull final ResultCallback<Context> contextCallback) {
        // The context callback is stored in UpdateCallbackHolder before anything else, so it is
        // set even when the fast path returns.
        UpdateToasts.showManualCheckToast(context);
        UpdateCallbackHolder.callback = contextCallback;

        // fast path. Reuse the last fetch result.
        Pair<UpdateInfo, UpdateRecord> result = PackageLookup.find(context, pkgName);
        if (result != null) {
            UpdateInfo info = result.first;
            // On a cache hit with flags other than -1, a background UpdateChecker fetch also
            // starts, whatever this method does next.
            if (info.flags != -1) {
                UpdateChecker.checkUpdates(context.getApplicationContext(), "manual");
            }

            boolean available = info.isUpdateAvailable();

            // The fast path sends a one-record list rebuilt from the cached info to the list
            // callback and runs the handler. It returns before the updateChecker fetch.
            if (available) {
                List<UpdateRecord> updateRecords = new ArrayList<>();
                updateRecords.add(new UpdateRecord(info.packageName, info.versionName, info.versionCode, info.updateLog, info.flags, info.signature, info.apkUrl, info.fallbackUrl, info.targetUrl, info.apkPath, info.bannerUrl, info.iconUrl, info.title, info.imageUrl, info.md5, info.altUrl, info.notice, info.subtitle, info.fileSize, info.timestamp));
                if (listCallback != null) {
                    listCallback.post(updateRecords);
                }

                callback.checkAsync(info);
                return;
            }
        }

        // Bound to the application context; results posted to it go to handleResult.
        final ResultCallback<Pair<Integer, List<UpdateRecord>>> resultCallback = new ResultCallback<Pair<Integer, List<UpdateRecord>>>(context.getApplicationContext()) {
            @Override
            protected void handle(Context context, Pair<Integer, List<UpdateRecord>> data) {
                handleResult(context, data);
            }

            protected void handleResult(Context context, Pair<Integer, List<UpdateRecord>> param) {
                // Error -1 shows the failure toast on the UI thread. Any other non-zero error, or
                // a null list with error 0, goes to the context callback instead.
                if (param.second == null || param.first != 0) {
                    if (param.first == -1) {
                        Context app = context.getApplicationContext();
                        Task.call(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                Toast.makeText(app,
                                        app.getString(AppResources.StringRes.app_update_manual_check_fail_toast),
                                        Toast.LENGTH_SHORT).show();
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    } else {
                        contextCallback.post(context);
                    }
                } else {
                    if (listCallback != null) {
                        listCallback.post(param.second);
                    }

                    if (param.second == null || param.second.isEmpty()) {
                        UpdateToasts.showNoUpdateToast(context, null);
                        return;
                    }

                    // The handler gets the entry from the refreshed cache, not from the list. No
                    // cache entry for the package gives the no-update toast.
                    Pair<UpdateInfo, UpdateRecord> result = PackageLookup.find(context, pkgName);
                    if (result == null) {
                        UpdateToasts.showNoUpdateToast(context, null);
                        return;
                    }
                    callback.checkAsync(result.first);
                }
            }
        };

        updateChecker.fetch(context, "manual", new FetchController.FetchListener() {
            @Override
            public void onFetched(boolean ok, int error, Object data) {
                // Refresh cache from memory
                if (ok) {
                    // On success the cache is refreshed before the result is posted, so the lookup
                    // in handleResult sees the new records.
                    fetchUpdates();
                }

                List<UpdateRecord> all = null;

                // Data that is not a List leaves all as null.
                if (data != null && data instanceof List) {
                    //noinspection unchecked
                    all = (List<UpdateRecord>) data;
                }

                // When hasContext is false, the result goes to the current activity instead; with
                // no activity, the result is dropped.
                if (resultCallback.hasContext()) {
                    resultCallback.post(new Pair<>(error, all));
                } else {
                    Activity ctx = ActivityTracker.currentActivity();

                    if (ctx != null) {
                        resultCallback.post(ctx, new Pair<>(error, all));
                    }
                }
            }
        });
    }

    /**
     * Check cache first. Will not perform network schedule
     *
     * @param pkgName pkg name
     * @return The update or null
     */
    public UpdateInfo findUpdate(Context context, String pkgName) {
        // Uses the cache only. It returns the cached info when UpdateFrequency allows its record,
        // without checking isUpdateAvailable.
        Pair<UpdateInfo, UpdateRecord> result = PackageLookup.find(context, pkgName);
        if (result == null) {
            return null;
        }

        UpdateRecord record = result.second;
        UpdateFrequency.Entry key = UpdateFrequency.entryOf(record);
        UpdateFrequency gate = UpdateFrequency.getInstance(context);
        boolean available = gate.isAllowed(key);
        if (!available) {
            return null;
        }

        return result.first;
    }

    /**
     * Checks whether update is allowed to download
     */
    public boolean isUpdateAllowed(Context context, UpdateInfo info) {
        // Non-normal downloads are refused outright. Otherwise the loader config can approve
        // first, then the extended checker, then the basic one, each given targetUrl. E.g. a null
        // loader config, extended false and basic true gives true.
        if (!info.isNormalDownload()) {
            return false;
        }

        LoaderConfig i = imageLoader;
        if (i != null && i.allowsUpdate(context, info)) {
            return true;
        }

        boolean allowed = new UpdatePolicyChecker.ExtendedChecker().check(context, info, info.targetUrl);
        if (!allowed) {
            allowed = new UpdatePolicyChecker.BasicChecker().check(context, info, info.targetUrl);
        }
        return allowed;
    }

    /**
     * Starts downloading the update's APK; false when it can't start.
     */
    public boolean startDownload(Context context, UpdateInfo info) {
        // Hands the package name and version code to UpdateDownloader and returns the downloader's
        // result.
        return UpdateDownloader.getInstance(context).download(info.packageName, info.versionCode, false, true);
    }

    public boolean isSelfUpdatable(Context context) {
        // Needs a cache entry, an available update and UpdateFrequency's consent for the record.
        Pair<UpdateInfo, UpdateRecord> result = PackageLookup.find(context, context.getPackageName());
        if (result == null) {
            return false;
        }

        UpdateInfo info = result.first;
        if (!info.isUpdateAvailable()) {
            return false;
        }

        UpdateRecord record = result.second;
        UpdateFrequency.Entry key = UpdateFrequency.entryOf(record);
        UpdateFrequency gate = UpdateFrequency.getInstance(context);
        boolean valid = gate.isAllowed(key);
        return valid && info.isUpdateAvailable();
    }

    public Context getAppContext() {
        // Comes from ChannelInfo, not from the appContext set by init.
        return ChannelInfo.getContext();
    }

    /**
     * Sends a broadcast asking the app to start its main activity.
     */
    public void launchMainActivity() {
        Context context = getAppContext();
        Intent intent = new Intent("org.neptune.act.mainactivity.start");
        // Setting the package delivers the broadcast only inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * No-update callback
     */
    public static class NoUpdateCallback extends ResultCallback<Context> {
        public NoUpdateCallback(Context holder) {
            super(holder);
        }

        @Override
        protected void handle(Context context, Context param) {
            showToast(context, param);
        }

        /**
         * The toast uses the application context of the context that the callback delivers to.
         */
        protected void showToast(Context context, Context param) {
            Toast.makeText(context.getApplicationContext(),
                    context.getString(AppResources.StringRes.app_update_manual_check_no_update_toast),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
