/*
 * Decides whether an update described by an UpdateInfo should be surfaced and, if so, records it
 * and notifies the subclass. checkAsync runs prepareUpdate on a background Bolts task and then
 * calls onUpdateReady on the UI thread only when that returned true; checkSync runs the same
 * preparation on the caller's thread and discards the result. prepareUpdate checks the flags
 * value, a per-package frequency limit read from stored records, the installed version and whether
 * a cached APK file is usable. The Context given at construction is used by every check.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.miralor.update.UpdateFrequency;
import com.miralor.update.UpdateKeys;
import com.miralor.update.UpdateRecords;
import com.miralor.update.UpdateRecord;

import java.io.File;
import java.util.concurrent.Callable;

public abstract class UpdateHandler {
    private String packageName;
    /**
     * Wall-clock milliseconds when this handler was constructed, exposed through getCreatedAt.
     */
    private long createdAt;
    protected final Context context;

    public UpdateHandler(Context context, String packageName) {
        this.createdAt = System.currentTimeMillis();
        this.context = context;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public final void checkAsync(final UpdateInfo info) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Boolean.valueOf(UpdateHandler.this.prepareUpdate(info));
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                Boolean result = task.getResult();
                if (result.booleanValue()) {
                    UpdateHandler.this.onUpdateReady(info);
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Runs the same preparation as checkAsync, including record updates, but never calls
     * onUpdateReady.
     */
    public final void checkSync(UpdateInfo info) {
        this.prepareUpdate(info);
    }

    /**
     * A flags value of -1 rejects the update outright. When the file is ready, the stored record
     * for the package is replaced by removing it and re-adding it with the new version, flags and
     * this handler's package name; when it is not ready, the package's frequency entry is
     * cancelled.
     */
    protected boolean prepareUpdate(UpdateInfo info) {
        if(info.flags == -1) {
            return false;
        } else if(this.isCheckNeeded(info) && info.isUpdateAvailable()) {
            boolean ready = this.isFileReady(info);
            if(ready) {
                UpdateRecords.removeRecord(this.context, info.packageName);
                UpdateRecords.addRecord(this.context, info.packageName, info.versionCode, info.flags, this.getPackageName());
            } else {
                this.cancelRecord(this.context, info);
            }

            return ready;
        } else {
            return false;
        }
    }

    /**
     * Returns false when there is no fallback URL and installing is not allowed. For an
     * uninstalled package, a cached APK passes only if its own version code is not above
     * info.versionCode. For an installed package, the offered version must be at least the
     * installed one; e.g. installed 5, offered 7, cached APK whose MD5 matches the installed one
     * and reports version 8 gives false, while a missing or MD5-mismatched file gives true.
     */
    private boolean isFileReady(UpdateInfo info) {
        if (TextUtils.isEmpty(info.fallbackUrl) && !isInstallAllowed(this.context, info)) {
            return false;
        } else if(!PackageUtils.isInstalled(this.context, info.packageName)) {
            File file = ApkFileHelper.getApkFile(this.context, info);
            return file != null && file.exists() ? info.versionCode >= ApkFileHelper.getApkVersionCode(this.context, file.getAbsolutePath()) : true;
        } else {
            int versionCode = info.versionCode;
            if(versionCode >= AppInstallChecker.getVersionCode(this.context, info.packageName)) {
                File file = ApkFileHelper.getApkFile(this.context, info);
                if(file != null && file.exists()) {
                    String originMd5 = ApkFileHelper.getInstalledMd5(this.context, info.packageName);
                    String fileMd5 = ApkFileHelper.getFileMd5(this.context, file.getAbsolutePath());
                    return originMd5 != null && fileMd5 != null && originMd5.equals(fileMd5)? versionCode >= ApkFileHelper.getApkVersionCode(this.context, file.getAbsolutePath()) : true;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    private boolean isInstallAllowed(Context context, UpdateInfo info) {
        return !info.isMarketUrl() || UpdateConditions.isUpdateAllowed(context, info);
    }

    /**
     * A stored record with flags above -1 defers to the frequency limiter; otherwise the check
     * always proceeds.
     */
    private boolean isCheckNeeded(UpdateInfo info) {
        UpdateRecord infoDB = UpdateKeys.load(this.context, info.packageName);
        if(infoDB.flags > -1) {
            UpdateFrequency.Entry entry = UpdateFrequency.entryOf(infoDB);
            return UpdateFrequency.getInstance(this.context).isAllowed(entry);
        } else {
            return true;
        }
    }

    private void cancelRecord(Context context, UpdateInfo info) {
        UpdateRecord infoDB = UpdateKeys.load(context, info.packageName);
        if(infoDB.flags != -1) {
            UpdateFrequency.Entry entry = UpdateFrequency.entryOf(infoDB);
            UpdateFrequency.getInstance(context).cancel(entry);
        }
    }

    public abstract void onUpdateReady(UpdateInfo main);
}
