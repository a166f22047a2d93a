/*
 * Decides, each time showIfNeeded runs, whether a set-default-browser guide may be shown, through
 * a single shared instance. The instance is built from the first Activity passed to getInstance,
 * and later calls return it unchanged until reset clears the static reference. showIfNeeded walks
 * its checks against preferences, settings and two one-shot flags. It hands the actual display to
 * SetDefaultBrowserManager, which is also where setCallback passes the controller.
 */
package com.selvivo.browser.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.selvivo.browser.settings.setdefaultbrowser.SetDefaultBrowserManager;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.sp.UserStatePreferences;

public class DefaultBrowserGuide {
    private static DefaultBrowserGuide instance = null;
    private Activity activity = null;
    private boolean active;
    private Dialog dialog = null;
    private Context appContext = null;

    /**
     * Starts true so that the first call with fewer than 2 recorded homepage shows is skipped. For
     * example, with a count of 1 the first call clears the flag and returns, and the next call
     * falls through to the later checks. Returning from a push message also clears it.
     */
    private boolean skipNextPrompt = true;

    /**
     * Set by schedulePrompt and cleared by the next showIfNeeded that reaches
     * consumePendingPrompt, which then returns without any further check.
     */
    private boolean pendingPrompt = false;

    private DefaultBrowserGuide(Activity activity) {
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
    }

    public static synchronized DefaultBrowserGuide getInstance(Activity activity){
        if(instance == null){
            instance = new DefaultBrowserGuide(activity);
        }
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Checks run in order and the first match ends the call: inactive, return from a push message,
     * early homepage visits, smart-locker threshold, pending prompt, the new user's guide once the
     * home page was left, then the manager's own guide.
     */
    public void showIfNeeded() {
        if (!isActive()){
            return;
        }
        if (BrowserMainController.clickedPushMessage) {
            BrowserMainController.clickedPushMessage = false;
            skipNextPrompt = false;
            return;
        }
        if (DefaultPreferences.getInt(appContext, "sp_homepage_showed_num", 0) < 2 && skipNextPrompt) {
            skipNextPrompt = false;
            return;
        }
        // Once schedulePrompt stores the guide-shown flag, this branch no longer matches. If
        // schedulePrompt returns early because a dialog is showing, the flag stays unset and the
        // next call tries again.
        if (!UserStatePreferences.getInstance(appContext).isSmartLockerGuideShown() && BrowserSettings.getInstance(appContext).getSmartLockerCount() >= 3) {
            schedulePrompt();
            return;
        }
        if (consumePendingPrompt()) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (isDialogShowing()) {
            return;
        }
        if (BrowserSettings.getInstance(appContext).isHideHomepageEver() && SetDefaultBrowserManager.getInstance(appContext).showNewUserGuide()) {
            return;
        }
        if (SetDefaultBrowserManager.getInstance(appContext).showGuideIfNeeded()) {
            return;
        }
    }

    private boolean consumePendingPrompt() {
        if (pendingPrompt) {
            pendingPrompt = false;
            return true;
        }
        return false;
    }

    private void schedulePrompt() {
        if (isDialogShowing()) {
            return;
        }
        UserStatePreferences.getInstance(appContext).setSmartLockerGuideShown(true);
        pendingPrompt = true;
    }

    private boolean isDialogShowing() {
        return (dialog != null) && dialog.isShowing();
    }

    /**
     * Only the static reference and this object's activity are cleared. Afterwards setCallback
     * does nothing on this object, showIfNeeded returns at the activity check if it gets that far,
     * and the next getInstance builds a fresh instance.
     */
    public void reset(){
        instance = null;
        this.activity = null;
    }

    public void setCallback(BrowserController callback) {
        if (activity != null) {
            SetDefaultBrowserManager.getInstance(activity).setCallback(callback);
        }
    }

}
