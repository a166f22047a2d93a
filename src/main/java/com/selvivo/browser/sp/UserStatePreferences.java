/*
 * Holds a few pieces of user state in a process-wide singleton backed by LogicPreferences. The
 * constructor loads every field once, getters return the cached values, and each setter updates
 * the field and persists it under the same key. A non-empty saved pattern is stored only in the
 * form returned by PatternEncryptor.encrypt, and that form is also what getSavedPattern returns.
 */
package com.selvivo.browser.sp;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;

import unnamed.PatternEncryptor;

public class UserStatePreferences {
    /**
     * Always the application context from SuperBrowserApplication, whatever context is passed to
     * getInstance.
     */
    private Context context;

    private boolean smartLockerGuideShown;
    private String savedPattern;
    private String lastHomePageShowTime;
    private int pictureThemeCount;

    private boolean markedAdManagementEntered = false;
    private static UserStatePreferences sUserStatePrefs;

    private UserStatePreferences(Context context) {
        savedPattern = "";
        markedAdManagementEntered = false;
        this.context = SuperBrowserApplication.mContext;
        savedPattern = LogicPreferences.getString(SuperBrowserApplication.mContext, "sp_key_saved_pattern", "");
        markedAdManagementEntered = LogicPreferences.getBoolean(this.context, "sp_key_has_entered_marked_ad_management", false);
        smartLockerGuideShown = LogicPreferences.getBoolean(this.context, "smart_locker_guide_showed", false);
        pictureThemeCount = LogicPreferences.getInt(this.context, "new_picture_theme_count", 0);
        lastHomePageShowTime = LogicPreferences.getString(this.context, "sp_key_last_home_page_show_time", "2000-01-01");
    }

    /**
     * The method is synchronized, so concurrent first calls cannot build two instances; every
     * later call returns the same object.
     */
    public synchronized static UserStatePreferences getInstance(Context context) {
        if (sUserStatePrefs == null) {
            sUserStatePrefs = new UserStatePreferences(context);
        }
        return sUserStatePrefs;
    }

    /**
     * There is no lower bound, so decrementing at 0 stores -1.
     */
    public void adjustPictureThemeCount(boolean increase) {
        if (increase) {
            pictureThemeCount++;
        } else {
            pictureThemeCount--;
        }
        LogicPreferences.putInt(context, "new_picture_theme_count", pictureThemeCount);
    }

    public void resetPictureThemeCount() {
        pictureThemeCount = 0;
        LogicPreferences.putInt(context, "new_picture_theme_count", pictureThemeCount);
    }

    public boolean isSmartLockerGuideShown() {
        return smartLockerGuideShown;
    }

    public void setSmartLockerGuideShown(boolean smartLockerGuideShown) {
        this.smartLockerGuideShown = smartLockerGuideShown;
        LogicPreferences.putBoolean(context, "smart_locker_guide_showed", smartLockerGuideShown);
    }

    public String getSavedPattern() {
        return savedPattern;
    }

    /**
     * An empty string is stored as-is and clears the pattern; any other value is replaced by its
     * encrypted form before it is cached and written.
     */
    public void setSavedPattern(String savedPattern) {
        if ("".equals(savedPattern)) {
            this.savedPattern = savedPattern;
        } else {
            this.savedPattern = PatternEncryptor.encrypt(savedPattern);
        }
        LogicPreferences.putString(SuperBrowserApplication.mContext, "sp_key_saved_pattern", this.savedPattern);
    }

    public void setMarkedAdManagementEntered(boolean markedAdManagementEntered) {
        this.markedAdManagementEntered = markedAdManagementEntered;
        LogicPreferences.putBoolean(context, "sp_key_has_entered_marked_ad_management", markedAdManagementEntered);
    }

    public boolean isMarkedAdManagementEntered() {
        return markedAdManagementEntered;
    }
}
