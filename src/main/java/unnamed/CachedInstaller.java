package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

import nox.notify.GuideActivity;

/**
 * Installs an update from its downloaded APK through the system's package installer. Where this
 * app may not install apps yet, the guide (GuideActivity) leads the user to allow it first.
 */
public class CachedInstaller {
    public static boolean install(Context context, UpdateInfo info) {
        return install(context, info, true);
    }

    public static boolean install(Context context, UpdateInfo info, boolean guide) {
        File apk = ApkFileHelper.getApkFile(context, info);
        if (!apk.isFile()) {
            return false;
        }
        if (guide && !PackageUtils.isEnabled(context)) {
            GuideActivity.start(context, info);
            return false;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider.UPLOAD", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
