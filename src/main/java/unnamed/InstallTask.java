package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import bolts.Continuation;
import bolts.Task;

import com.miralor.core.UpdateManager;
import com.miralor.update.UpdateDownloader;
import com.miralor.update.UpdateKeys;
import com.miralor.update.UpdateReporterHub;
import com.miralor.update.report.SimpleUpdateReporter;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Installs an update's downloaded APK. If no APK file is present yet, it requests storage
 * permission and starts a download instead.
 */
public class InstallTask implements Action {
    private final UpdateInfo info;
    private final boolean forceUpdate;
    /**
     * Set before the single retry in startUpdate, so a failed download re-enters install at most
     * once per task.
     */
    private boolean fallbackTried;
    private String source;

    @Override
    public boolean run(Object context) {
        return install((Context) context);
    }

    public InstallTask(UpdateInfo info, boolean forceUpdate, String source) {
        this.info = info;
        this.forceUpdate = forceUpdate;
        this.source = source;
    }

    /**
     * Returns true when the INSTALL_PACKAGES route reports success, or when only a
     * storage-permission request was started. The background silent route returns false at once.
     */
    public boolean install(final Context context) {
        // Callback
        {
            DialogCallback cb = UpdateManager.getInstance().getImageLoader().getDialogCallback();
            if (cb != null) cb.onInstall();
        }

        boolean installed = false;

        final UpdateInfo info = this.info;

        boolean appAllowed = UpdateManager.getInstance().getImageLoader().isInstallAllowed(context);
        boolean permAllowed = ContextCompat.checkSelfPermission(context, Manifest.permission.INSTALL_PACKAGES) == PackageManager.PERMISSION_GRANTED;

        if (appAllowed || permAllowed) {
            if (ApkFileHelper.hasApkFile(context, info)) {
                final File apkFile = ApkFileHelper.getApkFile(context, info);
                assert apkFile != null;
                // When both checks pass, the INSTALL_PACKAGES route takes precedence over the
                // app-allowed route.
                if (permAllowed) {
                    installed = ApkInstaller.install(context, apkFile.getAbsolutePath(), info.packageName, null);
                } else if (appAllowed) {
                    Task.callInBackground(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            // The result of the background install is not used
                            ApkInstaller.installSilently(apkFile.getAbsolutePath());
                            // When the call completes normally the result is false, so the
                            // continuation tries installFromCache whenever the update targets this
                            // app's own package.
                            return false;
                        }
                    }).continueWithTask(new Continuation<Boolean, Task<Void>>() {
                        @Override
                        public Task<Void> then(Task<Boolean> task) throws Exception {
                            if (!task.getResult()) {
                                if (context.getPackageName().equals(info.packageName)) {
                                    installFromCache(context, info);
                                }
                            }
                            return null;
                        }
                    });
                }
            } else {
                requestStoragePermission(context, info);
                // Counted as installed although only a permission request was made; the download
                // and install follow from the permission callback.
                installed = true;
            }
        } else {
            // Neither check passed, so only the cached APK can be used.
            installed = installFromCache(context, info);
        }

        return installed;
    }

    /**
     * Returns false when no APK file exists, and starts a storage-permission request in that case.
     */
    private boolean installFromCache(Context context, UpdateInfo info) {
        boolean installed;
        if (ApkFileHelper.hasApkFile(context, info)) {
            installed = CachedInstaller.install(context, info);
        } else {
            requestStoragePermission(context, info);
            installed = false;
        }
        return installed;
    }

    private void requestStoragePermission(final Context context, final UpdateInfo info) {
        final PermissionRequest2 request = PermissionRequest2.getInstance(context)
                .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .callback(new PermissionCallback2() {
                    @Override
                    public void onGranted(String[] permissions) {
                        // Only a grant continues the update; a denial leaves it unstarted.
                        startUpdate(context, info);
                    }

                    @Override
                    public void onDenied(String[] permissions) {
                    }
                });
        request.request();
    }

    private void startUpdate(Context context, UpdateInfo info) {
        if (!fallbackTried) {
            UpdateToasts.showDownloadToast(context, info);
        }

        // Set retry true when manual
        boolean retry = false;
        if ("manual".equals(source)) {
            retry = true;
        }

        // Start update
        final UpdateDownloader manager = UpdateDownloader.getInstance(context);
        final boolean updated = manager.download(info.packageName, info.versionCode, retry, true);

        // Reset the "rt" value when manual
        if (retry) {
            RemotePrefs.commitInt(context, UpdateKeys.prefsName(info.packageName), "rt", 0);
        }

        // Retry the install once when the update failed
        if (!updated && !fallbackTried) {
            // Set before re-entering install, so that install call cannot trigger another retry
            // here.
            fallbackTried = true;
            install(context);
            return;
        }

        final UpdateReporterHub hub = UpdateManager.getInstance().getImageLoader().getReporterHub();

        if (hub != null) {
            if (updated) {
                // The source is recorded only for a download that was started successfully.
                manager.recordSource(info.packageName, source);
            }
        }

        // Install on success
        final long id = RemotePrefs.getLong(context, UpdateKeys.prefsName(info.packageName), "id", -1L);
        // -1 is the default when no download id is stored. The reporter is registered only with a
        // stored id and a non-null hub.
        if (hub != null && id > -1) {
            hub.addReporter(new SimpleUpdateReporter() {
                @Override
                public void onSuccess(long downloadId, String fileUri) {
                    super.onSuccess(downloadId, fileUri);
                    // Reporters receive every download's events, so only the matching id removes
                    // this reporter and triggers the install.
                    if (downloadId == id) {
                        // Clean up
                        hub.removeReporter(this);
                        // Install
                        install(context);
                    }
                }

                @Override
                public void onFailure(long downloadId, String reason) {
                    super.onFailure(downloadId, reason);
                    if (downloadId == id) {
                        // Clean up
                        hub.removeReporter(this);
                    }
                }
            });
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
