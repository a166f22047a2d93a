package com.selvivo.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvivo.browser.R;

import java.io.File;

/**
 * Storage and install-state checks: free space, a writable download directory, whether this
 * version is the first one installed, and restarting the app.
 */
public class StorageUtils {

    /**
     * Free space of the volume holding dir (or its nearest existing parent) against minBytes; a
     * toast tells the user when it falls short and showToast is set.
     */
    public static boolean hasEnoughStorage(Context context, String dir, boolean showToast, long minBytes) {
        File file = TextUtils.isEmpty(dir) ? null : new File(dir);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file != null && file.getUsableSpace() >= minBytes) {
            return true;
        }
        if (showToast) {
            UiUtils.showToast(context, context.getString(R.string.storage_not_enough_toast), Toast.LENGTH_SHORT);
        }
        return false;
    }

    /** The download directory exists (it is made when missing) and can be written. */
    public static boolean isDownloadDirectoryReady(Context context) {
        return FileUtils.isValidDirectory(FileUtils.getDownloadPath(context));
    }

    /** True when the installed version is the first one installed, i.e. a new user. */
    public static boolean isVersionMatch(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the launcher screen in a fresh task and ends this process. */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }
}
