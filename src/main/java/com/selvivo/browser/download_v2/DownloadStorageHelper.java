/*
 * Finds the external storage volume and the app's files directory on it, tells whether that volume
 * is mounted, and keeps the saved download path in line with the user's choice of internal or
 * external storage. Volume paths come from StorageVolumes and are matched by substring against the
 * directories returned by getExternalFilesDirs. refreshDownloadPath and getDownloadPathLabel share
 * three preference keys: a boolean for the external choice, a relative path that defaults to
 * /apusapps/browser/download, and the stored absolute download path.
 */
package com.selvivo.browser.download_v2;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.FileUtils;

import java.io.File;
import java.util.List;

import unnamed.StorageVolumes;

public class DownloadStorageHelper {

    /*
    * Fetch external storage path.
    * Return null if no external storage.
    * */
    public static String getExternalStoragePath(Context context) {
        // The first volume typed EXTERNAL wins; any later ones are ignored.
        List<StorageVolumes.Volume> volumes = StorageVolumes.getVolumes(context);
        for (StorageVolumes.Volume volume : volumes) {
            if (volume.type == StorageVolumes.Volume.Type.EXTERNAL) {
                return volume.path;
            }
        }

        return null;
    }

    public static boolean isExternalStorageReady(Context context) {
        String externalStoragePath = getExternalStoragePath(context);
        if (TextUtils.isEmpty(externalStoragePath)) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] fileList = context.getExternalFilesDirs(null);
            if (fileList != null) {
                for (File external : fileList) {
                    if (external == null) {
                        continue;
                    }
                    String localPath = external.getAbsolutePath();
                    // A files directory belongs to the volume when its path contains the volume
                    // path, for example /storage/X/Android/data/<package>/files for volume
                    // /storage/X. Only the mounted state counts, so a read-only volume gives
                    // false.
                    if (localPath.contains(externalStoragePath)) {
                        // Lollipop and later read the state per directory with
                        // getExternalStorageState, while KitKat uses getStorageState.
                        String state = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Environment.getExternalStorageState(external) : Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Environment.getStorageState(external) : Environment.MEDIA_UNKNOWN;
                        if (state.equals(Environment.MEDIA_MOUNTED)) {
                            return true;
                        }
                    }
                }
            }
        } else {
            // Api level below 19 does not provide a way to get external file path.
            return true;
        }

        return false;
    }

    @Nullable
    public static String getExternalFilesPath(Context context) {
        // Returns null below KitKat, when no external volume exists, or when none of the app's
        // files directories lies on that volume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String externalStoragePath = getExternalStoragePath(context);
            if (TextUtils.isEmpty(externalStoragePath)) {
                return null;
            }

            File[] fileList = context.getExternalFilesDirs(null);
            if (fileList != null) {
                for (File external : fileList) {
                    if (external == null) {
                        continue;
                    }
                    String localPath = external.getAbsolutePath();
                    if (localPath.contains(externalStoragePath)) {
                        return localPath;
                    }
                }
            }
        }

        return null;
    }

    @Nullable
    public static String getDefaultDownloadPath(Context context) {
        String externalFilePath = getExternalFilesPath(SuperBrowserApplication.mContext);
        if (externalFilePath == null) {
            return null;
        }

        return new File(externalFilePath, "download").getAbsolutePath();
    }

    /**
     * Rewrites the stored path only when it no longer starts with the root of the chosen volume,
     * rebuilding it as that root plus the relative path. Example: with external chosen, an
     * external root of /storage/X and the default relative path, the new path is
     * /storage/X/apusapps/browser/download.
     */
    public static void refreshDownloadPath(Context context) {
        String currentDownloadFilePath = FileUtils.getDownloadPath(context);
        boolean shouldChangeDownloadPath = false;
        boolean isDownloadPathExternal = DefaultPreferences.getBoolean(context, "sp_key_is_download_path_external", false);
        String newDownloadPath = currentDownloadFilePath;
        List<StorageVolumes.Volume> volumes = StorageVolumes.getVolumes(context);
        if (volumes == null) {
            return;
        }
        String internalPath = null;
        String externalPath = null;
        // Null entries are skipped, and if several volumes share a type, the last one seen is
        // kept.
        for (StorageVolumes.Volume vp : volumes) {
            if (vp == null) {
                continue;
            }
            if (vp.type == StorageVolumes.Volume.Type.INTERNAL) {
                internalPath = vp.path;
            } else if (vp.type == StorageVolumes.Volume.Type.EXTERNAL) {
                externalPath = vp.path;
            }
        }
        // If the chosen volume is absent, the stored path is left as it is.
        if (isDownloadPathExternal) {
            if (!TextUtils.isEmpty(externalPath)) {
                if (!currentDownloadFilePath.startsWith(externalPath)) {
                    String downloadRelativePath = DefaultPreferences.getString(SuperBrowserApplication.mContext, "sp_key_download_relative_path", "/apusapps/browser/download");
                    if (downloadRelativePath != null) {
                        shouldChangeDownloadPath = true;
                        newDownloadPath = externalPath + downloadRelativePath;
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(internalPath)) {
                if (!currentDownloadFilePath.startsWith(internalPath)) {
                    String downloadRelativePath = DefaultPreferences.getString(SuperBrowserApplication.mContext, "sp_key_download_relative_path", "/apusapps/browser/download");
                    if (downloadRelativePath != null) {
                        shouldChangeDownloadPath = true;
                        newDownloadPath = internalPath + downloadRelativePath;
                    }
                }
            }
        }
        if (shouldChangeDownloadPath) {
            DefaultPreferences.putString(context, "sp_key_download_file_path", newDownloadPath);
        }
    }

    /**
     * Builds a display label from the localized internal or external title followed by the
     * relative path.
     */
    public static String getDownloadPathLabel(Context context) {
        boolean isExternalPath = DefaultPreferences.getBoolean(context, "sp_key_is_download_path_external", false);
        String relativePath = DefaultPreferences.getString(context, "sp_key_download_relative_path", "/apusapps/browser/download");
        String label = isExternalPath ? context.getString(R.string.external_storage_title) : context.getString(R.string.internal_storage_title);
        return label + relativePath;
    }
}
