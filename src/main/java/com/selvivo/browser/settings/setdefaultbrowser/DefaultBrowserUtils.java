/*
 * Static helpers that open system settings screens, either by an explicit component or by an
 * action. Each launcher catches failures and reports success as a boolean, so a caller can try one
 * screen and fall back to another when false comes back. setDefaultBrowser passes the current
 * default browser's package to BrowserUtils.openAppSettings. getAlwaysUseLabel looks up the system
 * chooser's "always" label and yields an empty string on any failure.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.selvivo.browser.utils.BrowserUtils;
import com.selvivo.browser.utils.RomUtils;

public class DefaultBrowserUtils {

    /**
     * Targets the settings app's PreferredListSettings class directly. An exception from
     * startActivity, such as when that class does not resolve, yields false instead of crashing.
     */
    public static boolean openPreferredListSettings(Activity activity) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.applications.PreferredListSettings");
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {

            return false;
        }
    }


    /**
     * Same pattern with the ManageApplicationsActivity component. The return value only reports
     * that startActivity did not throw.
     */
    public static boolean openAppManagement(Activity activity) {
        try {
            Intent intent = new Intent();

            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$ManageApplicationsActivity"));

            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK because the context may not be an Activity, such as the service
     * hosting the floating guide. Any failure falls through to false.
     */
    public static boolean openPreferredListFromContext(Context context) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings","com.android.settings.Settings$PreferredListSettingsActivity");
            context.startActivity(intent);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean openDefaultAppsSettings(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                Intent localIntent = new Intent();
                // ACTION_MANAGE_DEFAULT_APPS_SETTINGS exists only from API 24, hence the version
                // guard around it.
                localIntent.setAction(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
                activity.startActivity(localIntent);
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void setDefaultBrowser(Context ctx) {
        if (ctx == null) {
            return;
        }
        // Looks up the package currently chosen as the default browser and opens the app settings
        // page for that package. A null context returns before any lookup.
        final String curPackage = BrowserUtils.getDefaultBrowserPackage(ctx);
        BrowserUtils.openAppSettings(ctx, curPackage);

    }


    /**
     * Reads the framework string activity_resolver_use_always through the resolver activity's
     * resources. It uses the vendor resolver component when the RomUtils vendor check passes, and
     * the stock ResolverActivity otherwise. Any Throwable, including a missing component or
     * resource, leaves the label empty, so callers get an empty string rather than an exception.
     */
    public static String getAlwaysUseLabel(Context context) {
        String label = "";
        try {
            PackageManager pm = context.getPackageManager();
            Resources resources;
            if (RomUtils.isHuawei()) {
                resources = pm.getResourcesForActivity(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
            } else {
                resources = pm.getResourcesForActivity(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            }
            // The lookup names the android package, so the id comes from framework resources even
            // when the vendor resolver supplied the Resources object.
            int id = resources.getIdentifier("activity_resolver_use_always", "string", "android");
            label = resources.getText(id).toString();
        } catch (Throwable e) {
        }
        if (TextUtils.isEmpty(label)) {
            label = "";
        }
        return label;
    }



}
