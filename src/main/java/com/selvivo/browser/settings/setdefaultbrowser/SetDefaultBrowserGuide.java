/*
 * Guides the user through making this app the default browser. An entry point calls
 * runSetDefaultFlow, which tries to clear any other default, picks a plan, and then shows the
 * system chooser, opens a system settings page or posts a clear-default guide. GuideHandler turns
 * the delayed messages 1 to 4 into launches of SetDefaultBrowserActivity or
 * SetDefaultBrowserService. Focus loss later handles a pending clear and reports the outcome using
 * systemPopupShown and systemSettingShown. release drops pending messages and the activity.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.utils.BrowserUtils;
import com.selvivo.browser.utils.PermissionUtils;
import com.selvivo.browser.utils.RomUtils;
import com.selvivo.browser.utils.UiUtils;

import java.lang.ref.WeakReference;

import unnamed.EventTracker;

public class SetDefaultBrowserGuide {
    private Activity activity;
    /**
     * Static because GuideHandler, a static nested class, reads it directly; the last constructed
     * guide sets it.
     */
    private static Context appContext;
    /**
     * Set when the clear-default guide is launched and reset by handleUserClear, which checks
     * whether the user actually cleared the old default.
     */
    private boolean clearRequested;
    /**
     * fromSource travels with guide types 2 and 3 and picks the clear-guide event label;
     * pageSource travels with guide type 1 and picks the chooser and settings labels.
     */
    private int fromSource;
    private Handler handler;
    private boolean systemPopupShown;
    private boolean systemSettingShown;
    private int pageSource;
    /**
     * While set, the next focus loss skips reporting and the chooser guide waits 700 ms instead of
     * 200.
     */
    private boolean skipNextFocus;

    public SetDefaultBrowserGuide(Activity activity) {
        fromSource = 1;
        pageSource = 1;
        clearRequested = false;
        systemPopupShown = false;
        systemSettingShown = false;
        skipNextFocus = false;
        this.activity = activity;
        appContext = activity.getApplicationContext();
        // The handler holds this guide only weakly, so queued messages do not keep it alive.
        handler = new GuideHandler(this);
        // Starts the asset read early so DeviceModelMatcher.getPlan can find a match by the time
        // the user starts the flow.
        DeviceModelMatcher.loadModelList(appContext);
    }

    public void onDefaultSwitch(boolean isChecked) {
        if (isChecked) {
            attemptSetDefault("browser_setting");
            EventTracker.trackNameSource("default_switch", "browser_setting");
        }
    }

    /**
     * Any exception from the flow is swallowed, so a failure simply leaves the user where they
     * were.
     */
    private void attemptSetDefault(String source) {
        EventTracker.trackNameSource("set_default_browser", source);
        try {
            runSetDefaultFlow(source);
        } catch (Exception e) {
            // silently ignore
        }
    }

    public void onGuideStart(Bundle savedInstanceState) {
        pageSource = 1;
        fromSource = 1;

        // Logs the guide exposure only when the app is not already the default.
        if (!isDefaultBrowser()) {
            EventTracker.trackDisplayName("default_show");
        }
    }

    /**
     * Losing focus normally means a system chooser, settings page or guide has come up, so a
     * pending clear is handled before the result is reported. Regaining focus resets only the
     * chooser flag.
     */
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            systemPopupShown = false;
        } else if (!skipNextFocus) {
            cleanupClearState();
            reportDefaultResult();
        } else {
            skipNextFocus = false;
        }
    }

    public void release() {
        // Removing every pending message stops GuideHandler from launching a guide after the owner
        // is gone. A null activity also makes both try methods return false.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        activity = null;
    }

    public void onHomePageGuide(String source) {
        // Only the home page source starts the flow, and only if the app is not yet default.
        // Source 2 maps to the "default_pop_up" label in GuideHandler.
        if (TextUtils.equals(source, "home_page_set_default_guide")) {
            if (!isDefaultBrowser()) {
                fromSource = 2;
                pageSource = 2;
                attemptSetDefault("default_pop_up");
            }
        }
    }

    private void runSetDefaultFlow(String source) {
        boolean isOtherDefault = isOtherDefaultBrowser();
        // Stays true when no other browser is default, so later plan checks treat that case as
        // already cleared.
        boolean cleared;
        if (isOtherDefault) {
            EventTracker.trackActionDetails("set_default_browser", "to_set", null, source, "default_true");
            // If the old default was cleared, disabling the reset activity follows.
            cleared = BrowserUtils.isDefaultBrowserChanged(appContext);
            if (cleared) {
                BrowserUtils.disableResetActivity(appContext);
                EventTracker.trackActionDetails("clean_default_browser", "system_clear", "clear_success", source, null);
            } else {
                EventTracker.trackActionDetails("clean_default_browser", "system_clear", "clear_failure", source, null);
            }
        } else {
            EventTracker.trackActionDetails("set_default_browser", "to_set", null, source, "default_false");
            cleared = true;
        }

        int plan = DeviceModelMatcher.getPlan();
        // A plan from the device list wins. -1 falls back to resolveGuideType: for example,
        // another default that was cleared, on SDK 30, gives plan 1.
        if (plan == -1) {
            plan = DeviceModelMatcher.resolveGuideType(isOtherDefault, cleared);
        }
        // Plan 1 opens system settings. Plan 2 tries the chooser, then settings. Plan 3 uses only
        // the chooser and only when no other default exists. Every failure posts the clear guide;
        // any other plan value does nothing.
        switch (plan) {
            case 1:
                if (!tryOpenSystemSetting(activity)) {
                    scheduleClearGuide();
                    return;
                }
                break;
            case 2:
                // If another default is still set, nothing is shown and the clear guide is
                // posted instead.
                if (!(isOtherDefault && !cleared) && (tryShowSystemPopup() || tryOpenSystemSetting(activity))) {
                    break;
                }
                scheduleClearGuide();
                return;
            case 3:
                if (isOtherDefault) {
                    scheduleClearGuide();
                    return;
                }
                if (!tryShowSystemPopup()) {
                    scheduleClearGuide();
                    return;
                }
                break;
        }
    }

    /**
     * Needs a live activity and an available resolver. After the chooser starts, message 1 lays
     * the guide over it once the delay passes.
     */
    private boolean tryShowSystemPopup() {
        if (activity != null) {
            boolean success = false;
            int delay = 200;
            if (skipNextFocus) {
                delay = 700;
            }
            if (BrowserUtils.isResolverAvailable(activity)) {
                success = BrowserUtils.startSetDefaultBrowser(activity);
            }
            if (success) {
                EventTracker.trackDisplayName("default_system_setting");
                systemPopupShown = true;
                handler.sendEmptyMessageDelayed(1, delay);
            }
            return success;
        }
        return false;
    }

    private void scheduleClearGuide() {
        // Message 2 launches the clear-default guide after 500 ms.
        handler.sendEmptyMessageDelayed(2, 500L);
    }

    /**
     * On Huawei this reports success without opening a page. MIUI picks the page by SDK level,
     * Flyme opens app management, and other ROMs only open default-app settings on SDK 24 and up;
     * otherwise it returns false.
     */
    private boolean tryOpenSystemSetting(Activity activity) {
        boolean success = false;
        if (activity != null) {
            if (RomUtils.isHuawei()) {
                success = true;
            } else if (RomUtils.isMiui()) {
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    success = DefaultBrowserUtils.openDefaultAppsSettings(activity);
                } else {
                    success = DefaultBrowserUtils.openPreferredListSettings(activity);
                }
            } else if (RomUtils.isFlyme()) {
                success = DefaultBrowserUtils.openAppManagement(activity);
            } else if (android.os.Build.VERSION.SDK_INT >= 24) {
                success = DefaultBrowserUtils.openDefaultAppsSettings(activity);
            }
        }
        if (success) {
            // Message 4 lays the settings guide over the page after 500 ms.
            handler.sendEmptyMessageDelayed(4, 500L);
            EventTracker.trackDisplayName("default_system_setting");
            systemSettingShown = true;
        }
        return success;
    }

    /**
     * An empty package, the platform package, the system browser or this app counts as no other
     * default, and so does the Huawei resolver package on Huawei. On Meizu this is always false.
     * Any other package on a non-Meizu ROM gives true.
     */
    private boolean isOtherDefaultBrowser() {
        String defaultPkg = BrowserUtils.getDefaultBrowserPackage(appContext);
        if (TextUtils.isEmpty(defaultPkg)) {
            return false;
        }
        if (defaultPkg.equals("android") || defaultPkg.equals("com.android.browser")) {
            return false;
        }
        if (defaultPkg.equals(appContext.getPackageName())) {
            return false;
        }
        if (RomUtils.isXiaomi() && defaultPkg.equals("com.android.browser")) {
            return false;
        }
        if (RomUtils.isHuawei() && TextUtils.equals(defaultPkg, "com.huawei.android.internal.app")) {
            return false;
        }
        return !RomUtils.isMeizu();
    }

    private boolean isDefaultBrowser() {
        return DefaultBrowserHelper.checkDefaultBrowserState(appContext);
    }

    private void reportDefaultResult() {
        // Runs only if a chooser or settings page was shown since the last report. Clearing both
        // flags afterwards makes each attempt report once.
        if (systemPopupShown || systemSettingShown) {
            boolean success = isDefaultBrowser();
            if (success) {
                BrowserSettings.getInstance(appContext).checkDefaultBrowserState();
                UiUtils.showToast(appContext, appContext.getString(R.string.set_defalut_success_toast), Toast.LENGTH_SHORT);
                if (systemPopupShown) {
                    EventTracker.trackDisplayType("default_success", "system_pop_up");
                }
                if (systemSettingShown) {
                    EventTracker.trackDisplayType("default_success", "system_setting");
                }
            } else {
                UiUtils.showToast(appContext, (CharSequence) appContext.getString(R.string.set_default_fail_toast));
                if (systemPopupShown) {
                    EventTracker.trackDisplayType("default_fail", "system_pop_up");
                }
                if (systemSettingShown) {
                    EventTracker.trackDisplayType("default_fail", "system_setting");
                }
            }
            systemPopupShown = false;
            systemSettingShown = false;
        }
    }

    private void cleanupClearState() {
        // Either the stored settings flag or the in-memory flag triggers handleUserClear. That
        // call resets clearRequested, so it runs at most once per call, and the stored flag is
        // cleared afterwards.
        if (BrowserSettings.getInstance(appContext).getDefaultBrowserGotoClearDefault()
                && !clearRequested) {
            handleUserClear();
        }
        if (clearRequested) {
            handleUserClear();
        }
        BrowserSettings.getInstance(appContext).setDefaultBrowserGotoClearDefault(false);
    }

    private void handleUserClear() {
        clearRequested = false;
        // If another browser is still default, the user did not clear it and a failure toast is
        // shown.
        if (isOtherDefaultBrowser()) {
            EventTracker.trackActionDetails("clean_default_browser", "user_clear", "clear_failure", null, null);
            UiUtils.showToast(appContext, (CharSequence) appContext.getString(R.string.set_default_browser_clear_default_failed));
        } else {
            EventTracker.trackActionDetails("clean_default_browser", "user_clear", "clear_success", null, null);
            // Once the old default is cleared, the chooser is retried after 300 ms through message
            // 3. pageSource 4 attributes that retry to "default_system_setting".
            if (handler != null && !isDefaultBrowser()) {
                handler.sendEmptyMessageDelayed(3, 300L);
                pageSource = 4;
            }
        }
    }

    public void reset() {
        fromSource = 1;
        pageSource = 1;
    }

    private static class GuideHandler extends Handler {
        WeakReference<SetDefaultBrowserGuide> hostRef;

        public GuideHandler(SetDefaultBrowserGuide host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            SetDefaultBrowserGuide host = hostRef.get();
            // Messages are dropped once the guide is collected, released or its activity is
            // finishing.
            if (host == null || host.activity == null || host.activity.isFinishing()) {
                return;
            }

            String eventSource;
            Intent intent;
            switch (msg.what) {
                case 1:
                    // Without overlay permission the guide opens as an activity; with it, the same
                    // extras start the service instead.
                    if (!PermissionUtils.hasOverlayPermission(appContext)) {
                        intent = new Intent(host.activity, SetDefaultBrowserActivity.class);
                        intent.addFlags(268500992);
                        intent.putExtra("guide_type", 1);
                        intent.putExtra("from_source", host.pageSource);
                        host.activity.startActivity(intent);
                    } else {
                        intent = new Intent(host.activity, SetDefaultBrowserService.class);
                        intent.addFlags(268500992);
                        intent.putExtra("guide_type", 1);
                        intent.putExtra("from_source", host.pageSource);
                        host.activity.startService(intent);
                    }
                    // pageSource values outside 1, 2, 4 and 5 skip the event but still mark the
                    // chooser as shown.
                    switch (host.pageSource) {
                        case 1:
                            eventSource = "browser_setting";
                            break;
                        case 2:
                            eventSource = "default_pop_up";
                            break;
                        case 4:
                            eventSource = "default_system_setting";
                            break;
                        case 5:
                            eventSource = "points_task";
                            break;
                        default:
                            host.systemPopupShown = true;
                            return;
                    }
                    EventTracker.trackDisplayTypeSource("default_setting", "system_pop_up", eventSource);
                    host.systemPopupShown = true;
                    break;
                case 2:
                    intent = new Intent(host.activity, SetDefaultBrowserActivity.class);
                    intent.addFlags(268500992);
                    intent.putExtra("guide_type", 2);
                    intent.putExtra("from_source", host.fromSource);
                    host.activity.startActivity(intent);
                    // Both the in-memory flag and the stored flags are set, so the next focus loss
                    // checks whether the user cleared the old default.
                    host.clearRequested = true;

                    BrowserSettings.getInstance(appContext).setDefaultBrowserGotoClearDefault(true);
                    DefaultPreferences.putBoolean(appContext, "default_browser_goto_clear_default", true);

                    // Here fromSource 4 maps to "points_task", while the pageSource switches map 4
                    // to "default_system_setting".
                    switch (host.fromSource) {
                        case 1:
                            eventSource = "browser_setting";
                            break;
                        case 2:
                            eventSource = "default_pop_up";
                            break;
                        case 4:
                            eventSource = "points_task";
                            break;
                        default:
                            return;
                    }
                    EventTracker.trackDisplaySourceFlag("default_clear", eventSource,
                            BrowserUtils.getDefaultBrowserPackage(appContext));
                    break;
                case 3:
                    host.tryShowSystemPopup();
                    // The flag is set even if the chooser failed to open, so the next focus loss
                    // still reports a result.
                    host.systemPopupShown = true;
                    break;
                case 4:
                    intent = new Intent(host.activity, SetDefaultBrowserActivity.class);
                    intent.addFlags(268500992);
                    intent.putExtra("guide_type", 3);
                    intent.putExtra("from_source", host.fromSource);
                    host.activity.startActivity(intent);

                    // Only pageSource 1, 2, 4 and 5 log an exposure event here.
                    switch (host.pageSource) {
                        case 1:
                            EventTracker.trackDisplayTypeSource("default_setting", "system_setting", "browser_setting");
                            break;
                        case 2:
                            EventTracker.trackDisplayTypeSource("default_setting", "system_setting", "default_pop_up");
                            break;
                        case 4:
                            EventTracker.trackDisplayTypeSource("default_setting", "system_setting", "default_system_setting");
                            break;
                        case 5:
                            EventTracker.trackDisplayTypeSource("default_setting", "system_setting", "points_task");
                            break;
                    }
                    break;
            }
        }
    }
}
