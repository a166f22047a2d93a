package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK without the installer screen, for builds that hold INSTALL_PACKAGES: through a
 * package installer session, or through the shell's package manager.
 */
public class ApkInstaller {
    /** Commits a session for the APK; the outcome goes to statusReceiver (or nowhere when null). */
    public static boolean install(Context context, String path, String pkg, IntentSender statusReceiver) {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(pkg);
        try {
            PackageInstaller.Session session = installer.openSession(installer.createSession(params));
            try {
                InputStream in = new FileInputStream(path);
                OutputStream out = session.openWrite(pkg, 0, -1);
                try {
                    StreamUtils.copy(in, out);
                    session.fsync(out);
                } finally {
                    out.close();
                    in.close();
                }
                if (statusReceiver == null) {
                    statusReceiver = PendingIntent.getBroadcast(context, 0,
                            new Intent(context.getPackageName() + ".nox.INSTALL_STATUS").setPackage(context.getPackageName()),
                            PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender();
                }
                session.commit(statusReceiver);
                return true;
            } finally {
                session.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean installSilently(String path) {
        try {
            return Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", path}).waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
