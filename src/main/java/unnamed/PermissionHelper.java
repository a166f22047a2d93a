package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.selvivo.browser.R;

/**
 * Storage permission for the file screens. A refusal shows a dialog: "try again" (the caller's
 * onRetry) while the system still asks, else "settings", which opens the app's settings page
 * for the caller's settingsRequestCode; cancel closes the screen.
 */
public class PermissionHelper {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when the permission is held already (the callback is not called then). Otherwise the
     * system is asked with requestCode, after a toast that explains why when showTips is set.
     * source names the caller.
     */
    public static boolean requestPermissions(final Activity activity, final int settingsRequestCode,
                                             int requestCode, boolean showTips, String source,
                                             final PermissionCallback callback) {
        final PermissionRequest2 request = PermissionRequest2.getInstance(activity);
        if (request.hasPermissions(STORAGE)) {
            return true;
        }
        if (showTips) {
            Toast.makeText(activity, R.string.permission_storage_tip, Toast.LENGTH_LONG).show();
        }
        request.permissions(STORAGE).callback(new PermissionCallback2() {
            @Override
            public void onGranted(String[] permissions) {
                callback.onGranted();
            }

            @Override
            public void onDenied(String[] permissions) {
                showRefusal(activity, false, settingsRequestCode, callback);
            }

            @Override
            public void onDeniedForever(String[] permissions) {
                showRefusal(activity, true, settingsRequestCode, callback);
            }
        }).request(activity, requestCode);
        return false;
    }

    private static void showRefusal(final Activity activity, final boolean forever,
                                    final int settingsRequestCode, final PermissionCallback callback) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.permission_storage_tip)
                .setCancelable(false)
                .setPositiveButton(forever ? R.string.permission_settings : R.string.permission_retry,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (forever) {
                                    PermissionRequest2.getInstance(activity).openSettings(activity, settingsRequestCode);
                                } else {
                                    callback.onRetry();
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
