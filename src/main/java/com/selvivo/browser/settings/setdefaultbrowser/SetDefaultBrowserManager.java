/*
 * Process-wide singleton that decides whether a set-default dialog may appear and asks the
 * BrowserController callback to show it. canShowGuide holds the shared gates: the app is not
 * already default, a day has passed since the new-user popup, the configured days have passed
 * since the last guide, and set-up clicks are below a remote limit. Each show method adds its own
 * gates and passes a dialog type from 1 to 4. Without a callback from setCallback no dialog
 * appears. recordGuideShown keeps the per-day count that showGuideIfNeeded checks.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;

import com.selvivo.browser.R;
import com.selvivo.browser.main.BrowserController;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.StorageUtils;
import com.selvivo.browser.utils.TimeUtils;

public class SetDefaultBrowserManager {
    private static volatile SetDefaultBrowserManager instance;
    private Context appContext;
    private BrowserController callback;

    public static SetDefaultBrowserManager getInstance(Context context) {
        // Double-checked locking on the volatile field; the first caller's application context is
        // kept and later contexts are ignored.
        if (instance == null) {
            synchronized (SetDefaultBrowserManager.class) {
                if (instance == null) {
                    instance = new SetDefaultBrowserManager(context);
                }
            }
        }
        return instance;
    }

    private SetDefaultBrowserManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A last-show time of 0 makes the elapsed interval equal to the current time, so the
     * day-interval gate in canShowGuide passes unless the configured days reach back to the epoch.
     */
    public void resetCounters() {
        DefaultPreferences.putLong(appContext,
                "sp_key_last_show_set_default_browser_time", 0L);
        DefaultPreferences.putInt(appContext,
                "sp_key_default_outside_link_close_click_count", 0);
        DefaultPreferences.putInt(appContext,
                "sp_key_default_set_up_click_count", 0);
    }

    public void setCallback(BrowserController controller) {
        callback = controller;
    }

    public boolean canShowGuide() {
        if (DefaultBrowserHelper.checkDefaultBrowserState(appContext)) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (DefaultPreferences.getBoolean(appContext,
                "sp_key_if_new_user_set_default_pop_showed", false)) {
            long lastShown = DefaultPreferences.getLong(appContext,
                    "sp_key_show_new_user_set_default_pop_time", 0L);
            long interval = now - lastShown;
            // Example: a popup shown 3 hours ago gives 10,800,000 ms, under 86,400,000, so it
            // blocks. A negative interval, meaning the clock moved back, does not block.
            if (interval > 0 && interval < 86400000L) {
                return false;
            }
        }

        long lastGuideTime = DefaultPreferences.getLong(appContext,
                "sp_key_last_show_set_default_browser_time", 0L);
        // The config is in days; for example, 3 gives 259,200,000 ms.
        long configInterval = RemoteConfigValues.getLongConfig() * 86400000L;
        long guideInterval = now - lastGuideTime;
        if (guideInterval > 0 && guideInterval < configInterval) {
            return false;
        }

        return DefaultPreferences.getInt(appContext,
                "sp_key_default_set_up_click_count", 0)
                < RemoteConfigValues.getIntConfigTertiary();
    }

    public boolean showGuideIfNeeded() {
        if (!canShowGuide()) {
            return false;
        }

        long firstOpen = BrowserSettings.getInstance(appContext).getFirstOpenHomepageTime();
        // Never shown on the first day of homepage use, or if that time was never recorded.
        if (firstOpen == 0 || TimeUtils.isSameDay(firstOpen, System.currentTimeMillis())) {
            return false;
        }

        // A new day resets the counter, so the count check below then fails until recordGuideShown
        // raises it again.
        if (!TimeUtils.isSameDay(
                BrowserSettings.getInstance(appContext).getGlobalWebSearchFirstTime(),
                System.currentTimeMillis())) {
            BrowserSettings.getInstance(appContext).setTodayGlobalWebSearchCount(0);
            BrowserSettings.getInstance(appContext).setGlobalWebSearchFirstTime(System.currentTimeMillis());
        }

        if (BrowserSettings.getInstance(appContext).getTodayGlobalWebSearchCount()
                < RemoteConfigValues.getIntConfigSecondary()) {
            return false;
        }

        // After two large guides it switches to dialog type 4, capped by its own config limit;
        // otherwise it uses type 1. It returns true only when a callback exists.
        if (BrowserSettings.getInstance(appContext).getBigSetDefaultGuideTimes() >= 2) {
            int limit = RemoteConfigValues.getIntConfigQuaternary();
            if (BrowserSettings.getInstance(appContext).getMediumSetDefaultGuideTimes() >= limit) {
                return false;
            }
            if (callback != null) {
                callback.showSetDefaultDialog("", 4);
                return true;
            }
            return false;
        } else {
            if (callback != null) {
                callback.showSetDefaultDialog("", 1);
                return true;
            }
            return false;
        }
    }

    public void showOutsideLinkGuide() {
        if (!canShowGuide()) {
            return;
        }

        // Blocked once the outside-link dialog has reached its show limit or its close clicks
        // reach their limit.
        if (BrowserSettings.getInstance(appContext).getOutLinkSetDefaultGuideTimes()
                >= RemoteConfigValues.getIntConfigQuinary()) {
            return;
        }

        if (DefaultPreferences.getInt(appContext,
                "sp_key_default_outside_link_close_click_count", 0)
                >= RemoteConfigValues.getIntConfigPrimary()) {
            return;
        }

        if (callback != null) {
            String title = appContext.getString(R.string.set_default_dialog_from_outside_link);
            callback.showSetDefaultDialog(title, 2);
        }
    }

    public boolean showNewUserGuide() {
        if (!StorageUtils.isVersionMatch(appContext)) {
            return false;
        }
        if (DefaultPreferences.getBoolean(appContext,
                "sp_key_if_new_user_set_default_pop_showed", false)) {
            return false;
        }
        if (!canShowGuide()) {
            return false;
        }

        if (callback != null) {
            callback.showSetDefaultDialog("", 3);
        }
        // Returns true once the gates pass, even when no callback is set to show the dialog.
        return true;
    }

    public static void recordGuideShown(Context context) {
        if (context == null) {
            return;
        }
        // Same day: the count is incremented. Otherwise a new day starts with the count at 1.
        if (TimeUtils.isSameDay(
                BrowserSettings.getInstance(context).getGlobalWebSearchFirstTime(),
                System.currentTimeMillis())) {
            BrowserSettings.getInstance(context).setTodayGlobalWebSearchCount(
                    BrowserSettings.getInstance(context).getTodayGlobalWebSearchCount() + 1);
        } else {
            BrowserSettings.getInstance(context).setGlobalWebSearchFirstTime(System.currentTimeMillis());
            BrowserSettings.getInstance(context).setTodayGlobalWebSearchCount(1);
        }
    }
}
