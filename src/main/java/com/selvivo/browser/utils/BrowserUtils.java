package com.selvivo.browser.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivo.browser.dialog.WebViewUnavailableDialogActivity;
import com.selvivo.browser.settings.setdefaultbrowser.ResetActivity;

import unnamed.RemotePrefs;

/**
 * Browser-wide helpers: the default-browser checks and the set-default chooser, the copy-float
 * switch, the core service start, text zoom levels, memory figures and keyboard handling.
 */
public class BrowserUtils {
    private static final String CORE_SERVICE = "com.selvivo.browser.service.CoreService";

    /** Package that answers a plain http link: "android" while the system chooser would ask. */
    public static String getDefaultBrowserPackage(Context context) {
        try {
            ResolveInfo info = context.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && info.activityInfo != null) {
                return info.activityInfo.packageName;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean isDefaultBrowser(Context context) {
        return TextUtils.equals(getDefaultBrowserPackage(context), context.getPackageName());
    }

    /**
     * Enables ResetActivity, a second http handler of this app, so the system drops another
     * browser's default, and tells whether the default answer changed. disableResetActivity
     * switches it off again.
     */
    public static boolean isDefaultBrowserChanged(Context context) {
        String before = getDefaultBrowserPackage(context);
        setResetActivityEnabled(context, true);
        return !TextUtils.equals(before, getDefaultBrowserPackage(context));
    }

    public static void disableResetActivity(Context context) {
        setResetActivityEnabled(context, false);
    }

    private static void setResetActivityEnabled(Context context, boolean enabled) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, ResetActivity.class),
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception ignored) {
        }
    }

    /** True when no browser is the default, so an http link brings up the system chooser. */
    public static boolean isResolverAvailable(Activity activity) {
        String pkg = getDefaultBrowserPackage(activity);
        return "android".equals(pkg) || TextUtils.isEmpty(pkg);
    }

    /**
     * Opens the set-default link through the system chooser; the main controller checks the
     * result when the link comes back with extra_in_set_default_browser.
     */
    public static boolean startSetDefaultBrowser(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.homepage.example"));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.putExtra("extra_in_set_default_browser", true);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openAppSettings(Context context, String pkg) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /** The copy-float switch, kept beside the copy-float counters in "sp_copy_float". */
    public static boolean isFloatWindowEnabled(Context context) {
        return RemotePrefs.getBoolean(context, "sp_copy_float", "sp_copy_float_enabled", true);
    }

    public static void setFloatWindowEnabled(Context context, boolean enabled) {
        RemotePrefs.commitBoolean(context, "sp_copy_float", "sp_copy_float_enabled", enabled);
    }

    /** Sends the action to the core service declared in the manifest. */
    public static void startCoreService(Context context, String action) {
        try {
            context.startService(new Intent().setClassName(context, CORE_SERVICE).setAction(action));
        } catch (Exception ignored) {
        }
    }

    public static void showWebViewUnavailable(Context context) {
        try {
            context.startActivity(new Intent(context, WebViewUnavailableDialogActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }

    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /** Text zoom levels run from 50% to 200% in steps of 10%; level 5 is 100%. */
    public static int getSizeLevel(int zoomPercent) {
        return Math.max(0, Math.min(15, Math.round((zoomPercent - 50) / 10f)));
    }

    public static int getZoomPercent(int sizeLevel) {
        return 50 + sizeLevel * 10;
    }

    /** Memory this process uses now, Java and native heap, in MB. */
    public static int getAppMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        return (int) ((runtime.totalMemory() - runtime.freeMemory() + Debug.getNativeHeapAllocatedSize()) >> 20);
    }

    public static long getAvailableMemoryMb(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem >> 20;
    }

    public static void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The keyboard's action key closes the keyboard. */
    public static void setSearchActionListener(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                return true;
            }
        });
    }
}
