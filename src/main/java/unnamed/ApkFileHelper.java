package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.miralor.update.UpdateDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * The downloaded APK of an update (see UpdateDownloader), and the facts about APK files that the
 * update checks compare: version code and MD5.
 */
public class ApkFileHelper {
    public static File getApkFile(Context context, UpdateInfo info) {
        return UpdateDownloader.getInstance(context).fileOf(info.packageName, info.versionCode);
    }

    public static boolean hasApkFile(Context context, UpdateInfo info) {
        return getApkFile(context, info).isFile();
    }

    public static void deleteApk(Context context, UpdateInfo info) {
        //noinspection ResultOfMethodCallIgnored
        getApkFile(context, info).delete();
    }

    /** The version code inside the APK file, -1 when it is not a readable APK. */
    @SuppressWarnings("deprecation")
    public static int getApkVersionCode(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? -1 : info.versionCode;
    }

    /** The MD5 of the installed APK of pkg, or null. */
    public static String getInstalledMd5(Context context, String pkg) {
        try {
            return getFileMd5(context, context.getPackageManager().getApplicationInfo(pkg, 0).sourceDir);
        } catch (Exception e) {
            return null;
        }
    }

    /** The MD5 of a file in hex, or null when it can't be read. */
    public static String getFileMd5(Context context, String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    digest.update(buf, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
