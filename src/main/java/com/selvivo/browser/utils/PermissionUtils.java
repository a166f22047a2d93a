/*
 * Wraps Android runtime and overlay permission flows and logs analytics for them. Each
 * show*ExplainDialog method needs an Activity context and shows a RequestAuthDialog; when the user
 * agrees, it hands off to the matching request method. Each request method builds a
 * PermissionCallback2 adapter that relays outcomes to the caller's callback, shows the denial
 * toast where it applies and logs an EventTracker event, then issues the system request through
 * PermissionRequest2. The single-permission has* checks report true below API 23 (M) and otherwise
 * ask PermissionRequest2, while the overlay helpers pick a window type and open the overlay
 * settings screen.
 */
package com.selvivo.browser.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.Toast;

import com.selvivo.browser.R;

import unnamed.EventTracker;
import unnamed.RequestAuthDialog;
import unnamed.PermissionRequest2;
import unnamed.PermissionCallback2;
import unnamed.PermissionResult;

public class PermissionUtils {
    /**
     * Guard for the show* methods: it is true only for a non-null Activity, and any other context
     * makes them return silently with no dialog, callback or event.
     */
    private static boolean isActivity(Context context){
        if (context == null){
            return false;
        }
        if (!(context instanceof Activity)){
            return false;
        }
        return true;
    }
    /**
     * Chooses the floating-window type by API level. API 26 or later gets
     * TYPE_APPLICATION_OVERLAY. API 25 gets TYPE_TOAST unless the RomUtils check is true, and then
     * it gets TYPE_SYSTEM_ALERT. API 18, being below KITKAT, also gets TYPE_SYSTEM_ALERT.
     */
    public static int getOverlayWindowType(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && !RomUtils.isXiaomi()){
            return WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    /**
     * A null context reports false. Up to API 24 (N) it reports true without asking the system,
     * and from API 25 it defers to Settings.canDrawOverlays.
     */
    public static boolean hasOverlayPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return true;
        } else {
            return Settings.canDrawOverlays(context);
        }
    }

    /**
     * On agreement the callback's onGranted fires at once, before the overlay settings screen
     * opens, so it reports acceptance of the explanation rather than an actual grant. Closing the
     * dialog only logs an event and leaves the callback uncalled.
     */
    public static void showFloatWindowExplainDialog(final Context context, int drawableResId,
                                                    String explainText, final String source, final PermissionCallback2 callback) {
        if (!isActivity(context)) {
            return;
        }
        RequestAuthDialog requestAuthDialog = new RequestAuthDialog(context, drawableResId, explainText,
                "FloatWindow", null,
                new RequestAuthDialog.RequestAuthCallback() {
                    @Override
                    public void onAgree() {
                        if (callback != null) {
                            callback.onGranted((String[]) null);
                        }
                        EventTracker.trackNameActionSource("operation_permission_explain_dialog", "accept", source);
                        openOverlaySettings(context, source);
                    }

                    @Override
                    public void onClose() {
                        EventTracker.trackNameActionSource("operation_permission_explain_dialog", "cancel", source);
                    }
                });
        requestAuthDialog.show();
        // Logged after show(), once per display, and tagged with the caller's source string like
        // every EventTracker call in this class.
        EventTracker.trackDisplaySource("show_permission_explain_dialog", source);
    }

    /**
     * Acts only on API 24 (N) and later, and does nothing for a null context.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be a non-Activity context such as
     * the application context.
     */
    public static void openOverlaySettings(Context context, String source) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Uri uri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                EventTracker.trackDisplaySource("show_permission_system_setting", source);
            } catch (Exception e) {
                // If the system screen cannot be started, this falls back to PermissionRequest2's
                // openSettings. The display event is then not logged, because the exception skips
                // that line.
                PermissionRequest2.getInstance(context).openSettings(context, 1111);
            }
        }
    }

    /**
     * Requests coarse and fine location together. A null permissionRequest is replaced by an
     * instance obtained from the application context, so a caller may pass its own instance or
     * none.
     */
    public static void requestLocationPermission(Context context, final String toastMessageWhenNoPermission,
                                                 final String source, PermissionRequest2 permissionRequest,
                                                 final PermissionCallback2 callback) {
        if (context == null) {
            return;
        }

        if (permissionRequest == null) {
            permissionRequest = PermissionRequest2.getInstance(context.getApplicationContext());
        }
        // Adapter between the system result and the caller. Grants and plain denials reach the
        // caller with null arrays, while a permanent denial passes the denied permissions through.
        // onResult is ignored.
        PermissionCallback2 permissionCallback = new PermissionCallback2() {
            @Override
            public void onResult(PermissionResult permissions) {

            }

            @Override
            public void onGranted(String[] aParams) {
                if (callback != null) {
                    callback.onGranted((String[]) null);
                }
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "accept", source);
            }

            @Override
            public void onDeniedForever(String[] aParams) {
                if (callback != null) {
                    callback.onDeniedForever(aParams);
                }
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "reject_no_remind", source);
            }

            @Override
            public void onDenied(String[] aParams) {
                if (callback != null) {
                    callback.onDenied((String[]) null);
                }
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "deny", source);
            }
        };

        // The display event is logged right after the request is issued, not when the system
        // dialog actually appears.
        permissionRequest
                .permissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
                .callback(permissionCallback)
                .request();
        EventTracker.trackDisplaySource("show_permission_system_request_dialog", source);
    }

    /**
     * Checks ACCESS_FINE_LOCATION alone. Below API 23 (M) it reports true without any lookup.
     */
    public static boolean hasLocationPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PermissionRequest2 permissionRequest2 = PermissionRequest2.getInstance(context);
        if (permissionRequest2.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        }
        return false;
    }

    /**
     * Agreeing starts requestReadStoragePermission with the same arguments. Closing the dialog
     * shows toastMessageWhenNoPermission as a long toast and does not call the callback, so
     * through this path the caller only hears about a grant.
     */
    public static void showReadStorageExplainDialog(final Context context, final String explainText,
                                                 final String toastMessageWhenNoPermission, final String source,
                                                 final PermissionCallback2 callback) {
        if (!isActivity(context)) {
            return;
        }
        RequestAuthDialog requestAuthDialog = new RequestAuthDialog(context, R.drawable.request_storage_permission_banner, explainText,
                "storage", null,
                new RequestAuthDialog.RequestAuthCallback() {
                    @Override
                    public void onAgree() {
                        requestReadStoragePermission(context, toastMessageWhenNoPermission, source, callback);
                        EventTracker.trackNameActionSource("operation_permission_explain_dialog", "accept", source);
                    }

                    @Override
                    public void onClose() {
                        UiUtils.showToast(context, toastMessageWhenNoPermission, Toast.LENGTH_LONG);
                        EventTracker.trackNameActionSource("operation_permission_explain_dialog", "cancel", source);
                    }
                });
        requestAuthDialog.show();
        EventTracker.trackDisplaySource("show_permission_explain_dialog", source);
    }

    /**
     * Requests READ_EXTERNAL_STORAGE through an instance obtained from the application context.
     * The caller's callback hears only about a grant: both kinds of denial are reported to the
     * user with the long toast instead, and each outcome is logged with its own action name.
     */
    public static void requestReadStoragePermission(final Context context, final String toastMessageWhenNoPermission, final String source, final PermissionCallback2 callback) {
        if (context == null) {
            return;
        }
        PermissionCallback2 permissionCallback = new PermissionCallback2() {
            @Override
            public void onResult(PermissionResult permissions) {

            }

            @Override
            public void onGranted(String[] aParams) {
                if (callback != null) {
                    callback.onGranted((String[]) null);
                }
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "accept", source);
            }

            @Override
            public void onDeniedForever(String[] aParams) {
                UiUtils.showToast(context, toastMessageWhenNoPermission, Toast.LENGTH_LONG);
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "reject_no_remind", source);
            }

            @Override
            public void onDenied(String[] aParams) {
                UiUtils.showToast(context, toastMessageWhenNoPermission, Toast.LENGTH_LONG);
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "deny", source);
            }
        };

        PermissionRequest2.getInstance(context.getApplicationContext())
                .permissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .callback(permissionCallback)
                .request();
        EventTracker.trackDisplaySource("show_permission_system_request_dialog", source);
    }

    /**
     * Follows the same pattern as hasLocationPermission, for READ_EXTERNAL_STORAGE.
     */
    public static boolean hasReadStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PermissionRequest2 permissionRequest2 = PermissionRequest2.getInstance(context);
        if (permissionRequest2.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors showReadStorageExplainDialog, using the same banner and dialog tag, but agreeing
     * starts requestWriteStoragePermission instead.
     */
    public static void showWriteStorageExplainDialog(final Context context, final String explainText,
                                                 final String toastMessageWhenNoPermission, final String source,
                                                 final PermissionCallback2 callback) {
        if (!isActivity(context)) {
            return;
        }
        RequestAuthDialog requestAuthDialog = new RequestAuthDialog(context, R.drawable.request_storage_permission_banner, explainText,
                "storage", null,
                new RequestAuthDialog.RequestAuthCallback() {
                    @Override
                    public void onAgree() {
                        requestWriteStoragePermission(context, toastMessageWhenNoPermission, source, callback);
                        EventTracker.trackNameActionSource("operation_permission_explain_dialog", "accept", source);
                    }

                    @Override
                    public void onClose() {
                        UiUtils.showToast(context, toastMessageWhenNoPermission, Toast.LENGTH_LONG);
                        EventTracker.trackNameActionSource("operation_permission_explain_dialog", "cancel", source);
                    }
                });
        requestAuthDialog.show();
        EventTracker.trackDisplaySource("show_permission_explain_dialog", source);
    }

    /**
     * Mirrors requestReadStoragePermission for WRITE_EXTERNAL_STORAGE. A grant goes to the
     * callback with a null array, and a denial of either kind becomes a long toast plus an event.
     */
    public static void requestWriteStoragePermission(final Context context, final String toastMessageWhenNoPermission, final String source, final PermissionCallback2 callback) {
        if (context == null) {
            return;
        }
        PermissionCallback2 permissionCallback = new PermissionCallback2() {
            @Override
            public void onResult(PermissionResult permissions) {

            }

            @Override
            public void onGranted(String[] aParams) {
                if (callback != null) {
                    callback.onGranted((String[]) null);
                }
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "accept", source);
            }

            @Override
            public void onDeniedForever(String[] aParams) {
                UiUtils.showToast(context, toastMessageWhenNoPermission, Toast.LENGTH_LONG);
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "reject_no_remind", source);
            }

            @Override
            public void onDenied(String[] aParams) {
                UiUtils.showToast(context, toastMessageWhenNoPermission, Toast.LENGTH_LONG);
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "deny", source);
            }
        };

        PermissionRequest2.getInstance(context.getApplicationContext())
                .permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .callback(permissionCallback)
                .request();
        EventTracker.trackDisplaySource("show_permission_system_request_dialog", source);
    }

    public static boolean hasWriteStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PermissionRequest2 permissionRequest2 = PermissionRequest2.getInstance(context);
        if (permissionRequest2.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the storage dialogs, closing this one both shows the toast and calls the callback's
     * onDenied with a null array, so the caller is told about a refusal at either the explanation
     * step or the system step.
     */
    public static void showCameraExplainDialog(final Context context, int drawableResId, final String explainText,
                                               final String toastMessageWhenNoPermission, final String source,
                                               final PermissionCallback2 callback) {
        if (!isActivity(context)) {
            return;
        }
        RequestAuthDialog requestAuthDialog2 = new RequestAuthDialog(context, drawableResId, explainText,
                "invokeCamera", null,
                new RequestAuthDialog.RequestAuthCallback() {
                    @Override
                    public void onAgree() {
                        requestCameraPermission(context, toastMessageWhenNoPermission, source, callback);
                        EventTracker.trackNameActionSource("operation_permission_explain_dialog", "accept", source);
                    }

                    @Override
                    public void onClose() {
                        UiUtils.showToast(context, toastMessageWhenNoPermission, Toast.LENGTH_LONG);
                        if (callback != null) {
                            callback.onDenied((String[]) null);
                        }
                        EventTracker.trackNameActionSource("operation_permission_explain_dialog", "cancel", source);
                    }
                });
        requestAuthDialog2.show();
        EventTracker.trackDisplaySource("show_permission_explain_dialog", source);
    }

    /**
     * Private, and in this class called only from the camera dialog's onAgree.
     */
    private static void requestCameraPermission(final Context context, final String toastMessageWhenNoPermission, final String source, final PermissionCallback2 callback) {
        if (context == null) {
            return;
        }
        PermissionCallback2 permissionCallback = new PermissionCallback2() {
            @Override
            public void onResult(PermissionResult permissions) {

            }

            @Override
            public void onGranted(String[] aParams) {
                if (callback != null) {
                    callback.onGranted((String[]) null);
                }
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "accept", source);
            }

            // A permanent denial reaches the caller as a plain onDenied with a null array, the
            // same as an ordinary denial. Only the logged action tells the two apart.
            @Override
            public void onDeniedForever(String[] aParams) {
                UiUtils.showToast(context, toastMessageWhenNoPermission, Toast.LENGTH_LONG);
                if (callback != null) {
                    callback.onDenied((String[]) null);
                }
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "reject_no_remind", source);
            }

            @Override
            public void onDenied(String[] aParams) {
                UiUtils.showToast(context, toastMessageWhenNoPermission, Toast.LENGTH_LONG);
                if (callback != null) {
                    callback.onDenied((String[]) null);
                }
                EventTracker.trackNameActionSource("operation_permission_system_request_dialog", "deny", source);
            }
        };

        PermissionRequest2.getInstance(context.getApplicationContext())
                .permissions(new String[]{Manifest.permission.CAMERA})
                .callback(permissionCallback)
                .request();
        EventTracker.trackDisplaySource("show_permission_system_request_dialog", source);
    }

    /**
     * Follows the same pattern as the other single-permission checks, for CAMERA.
     */
    public static boolean hasCameraPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PermissionRequest2 permissionRequest2 = PermissionRequest2.getInstance(context);
        if (permissionRequest2.hasPermission(Manifest.permission.CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * Passes both permissions to hasPermissions in one call. Unlike the single-permission checks,
     * it has no API 23 short-circuit, so on older versions the answer rests on PermissionRequest2.
     */
    public static boolean hasPhoneAndStoragePermissions(Context context){
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(PermissionRequest2.getInstance(context).hasPermissions(permissions)){
            return true;
        }
        return false;
    }

    /**
     * Below API 23 this is always false. Any mode other than MODE_ALLOWED counts as not allowed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkReadExternalStorageOp(Context context){
        // The UID comes from Binder.getCallingUid, which outside an incoming binder transaction is
        // this process's own UID.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            AppOpsManager opsManager = (AppOpsManager)
                    context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = opsManager.checkOp(AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE, Binder.getCallingUid(), context.getPackageName());
            if(mode != AppOpsManager.MODE_ALLOWED){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Support rests solely on the RomUtils check; the API level plays no part.
     */
    public static boolean isSupportedDevice() {
        return RomUtils.isXiaomi();
    }

    /**
     * This is an exact match: a target SDK of 20 or 22 reports false.
     */
    public static boolean isTargetSdk21(@NonNull Context context){
        return context.getApplicationInfo().targetSdkVersion == 21;
    }

    /**
     * Opens this app's system details screen so the user can change permissions by hand. NEW_TASK
     * allows starting it from a non-Activity context, and any failure to start is printed and
     * swallowed, so the caller gets no signal.
     */
    public static void openAppDetailsSettings(Context context){
        try {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The branches split at GINGERBREAD (API 9) and FROYO (API 8), so every API level
            // takes one of them. Newer versions use the details action with a package URI, and
            // older ones target the settings component by class name with the package name as an
            // extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
