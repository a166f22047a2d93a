/*
 * Keeps an in-memory copy of most browser settings and counters. They are loaded once from the
 * "default" preference file through DefaultPreferences when the singleton is built, and each
 * change is written back through the same helper. Getters mostly return the cached field, but a
 * few values, such as exit-clear-history and today's ad-blocked count, are read straight from
 * preferences on every call. Several setters first report the old and new value to EventTracker.
 * checkDefaultBrowserState compares the live default-browser status with the last persisted check
 * and resets guide and search counters when it changes. The downloaded-video list lives as a
 * comma-joined string in a separate RemotePrefs store.
 */
package com.selvivo.browser.sp;

import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.settings.setdefaultbrowser.SetDefaultBrowserManager;
import com.selvivo.browser.utils.BrowserUtils;
import com.selvivo.browser.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.RemotePrefs;

public class BrowserSettings {
    private boolean desktopMode;
    private boolean adBlockEnabled;
    private boolean toastWhenBlocked;
    private boolean openedAdBlockSetting;
    private long adBlockedCount;
    private int adBlockToastTimes;
    private boolean showMostVisitCard;
    private boolean fullscreenMode;
    private boolean nightMode;
    private boolean noImageMode;
    private boolean quickMode;
    private boolean supportInputSuggestion;
    private boolean clearCacheWhenExit;
    private boolean clearedTopsiteIconUrl;
    private boolean startDownload;
    private boolean videoRedPoint;
    private int flashSettingOption;
    private boolean forceZoom;
    private boolean showInputAssociation;
    private boolean confirmOnExit;
    private boolean restoreLastWebpageOnStartup;
    private long lastRequestHomeAdTime;
    private long installTimeForHomeAd;
    private boolean firstEnterMainActivity;
    private long lastRequestTabMgrAd;
    private long menuBarAdLastRequestTime;
    private long inputNavAdLastRequestTime;
    private long mainActivityLastHideTime;
    private long homePageLastHideTime;
    private long tabManagerLastHideTime;
    private int todayGlobalWebSearchCount;
    private long globalWebSearchFirstTime;
    /**
     * Not loaded from preferences, so it is false in each new process until
     * checkDefaultBrowserState assigns it.
     */
    private boolean defaultBrowser;
    private int smartLockerCount;
    private boolean lastPageIncognitoStatus;
    /**
     * A boxed Boolean, but the constructor always assigns it from getBoolean, so the unboxing
     * getter does not meet null.
     */
    private Boolean defaultBrowserGotoClearDefault;
    private int todayShowedInterstitialAdsNum;
    private long lastShowedInterstitialAdTime;
    private long lastRequestInterstitialAdTime;
    private boolean hasHideHomepageEver;
    private long firstOpenHomepageTime;
    private int bigSetDefaultGuideTimes;
    private int mediumSetDefaultGuideTimes;
    private int outLinkSetDefaultGuideTimes;
    private long lastUpdateSeTime;
    private int dayUpdateSeCount;
    private boolean weatherViewEnable;
    private boolean canShowSlideGuide;
    private boolean showDownloadVideoRedDot;
    private boolean onlyWifiDownload;
    private int startSearchTimes;
    private boolean showedDownloadReminder;
    /**
     * The application-wide context from SuperBrowserApplication. Setters that take no Context
     * argument use it, so the object does not hold on to any caller's context.
     */
    private Context context;
    /**
     * Volatile, so the double-checked locking in getInstance makes a fully constructed instance
     * visible to other threads.
     */
    private static volatile BrowserSettings sInstance;

    /**
     * Hard-coded defaults are set first and then replaced by the persisted values. The persisted
     * reads use the same fallback defaults, so a fresh install ends up with the values listed at
     * the top.
     */
    private BrowserSettings() {
        desktopMode = false;
        adBlockEnabled = false;
        toastWhenBlocked = true;
        openedAdBlockSetting = false;
        adBlockedCount = 0;
        adBlockToastTimes = 0;
        showMostVisitCard = true;
        fullscreenMode = false;
        nightMode = false;
        noImageMode = false;
        quickMode = false;
        supportInputSuggestion = true;
        clearCacheWhenExit = false;
        startDownload = false;
        videoRedPoint = false;
        startSearchTimes = 0;
        // The context must be assigned before any of the preference reads below, since every read
        // goes through it.
        context = SuperBrowserApplication.mContext;
        clearedTopsiteIconUrl = DefaultPreferences.getBoolean(context, "sp_key_has_clear_old_topsite_icon_url", false);
        desktopMode = DefaultPreferences.getBoolean(context, "sp_key_current_tab_is_desktop_mode", false);
        adBlockEnabled = DefaultPreferences.getBoolean(context, "sp_is_ad_block_enable", false);
        toastWhenBlocked = DefaultPreferences.getBoolean(context, "sp_is_toast_when_blocked", true);
        openedAdBlockSetting = DefaultPreferences.getBoolean(context, "sp_has_opened_adblock_setting_v2", false);
        adBlockedCount = DefaultPreferences.getLong(context, "sp_ad_blocked_count", 0);
        adBlockToastTimes = DefaultPreferences.getInt(context, "sp_ad_block_toast_times", 0);
        showMostVisitCard = DefaultPreferences.getBoolean(context, "sp_key_show_most_visit_card", true);
        fullscreenMode = DefaultPreferences.getBoolean(context, "sp_key_fullscreen_mode", false);
        nightMode = DefaultPreferences.getBoolean(context, "sp_key_night_mode", false);
        noImageMode = DefaultPreferences.getBoolean(context, "sp_key_no_image_mode", false);
        quickMode = DefaultPreferences.getBoolean(context, "sp_key_quick_mode", false);
        supportInputSuggestion = DefaultPreferences.getBoolean(context, "sp_key_support_input_suggestion", true);
        clearCacheWhenExit = DefaultPreferences.getBoolean(context, "sp_key_settings_clear_cache_when_exit", false);
        flashSettingOption = DefaultPreferences.getInt(context, "sp_key_flash_setting_option", 0);
        forceZoom = DefaultPreferences.getBoolean(context, "sp_key_force_zoom", true);
        showInputAssociation = DefaultPreferences.getBoolean(context, "sp_key_show_input_association", true);
        confirmOnExit = DefaultPreferences.getBoolean(context, "sp_key_confirm_on_exit", true);
        restoreLastWebpageOnStartup = DefaultPreferences.getBoolean(context, "sp_key_restore_last_webpage_on_startup", true);
        startDownload = DefaultPreferences.getBoolean(context, "sp_key_start_download", false);
        videoRedPoint = DefaultPreferences.getBoolean(context, "sp_key_video_red_ponit", true);
        lastRequestHomeAdTime = DefaultPreferences.getLong(context, "sp_key_last_request_home_ad_time", 0);
        installTimeForHomeAd = DefaultPreferences.getLong(context, "install_time_for_home_ad", 0);
        firstEnterMainActivity = DefaultPreferences.getBoolean(context, "sp_key_first_enter_main_activity", true);
        lastRequestTabMgrAd = DefaultPreferences.getLong(context, "last_request_tab_mgr_ad", 0);
        menuBarAdLastRequestTime = DefaultPreferences.getLong(context, "menu_bar_ad_last_request_time", 0);
        inputNavAdLastRequestTime = DefaultPreferences.getLong(context, "input_nav_ad_last_request_time", 0);

        mainActivityLastHideTime = DefaultPreferences.getLong(context, "main_activity_last_hide_time", 0);
        homePageLastHideTime = DefaultPreferences.getLong(context, "home_page_last_hide_time", 0);
        tabManagerLastHideTime = DefaultPreferences.getLong(context, "tab_manager_last_hide_time", 0);
        defaultBrowserGotoClearDefault = DefaultPreferences.getBoolean(context, "default_browser_goto_clear_default", false);
        todayGlobalWebSearchCount = DefaultPreferences.getInt(context, "sp_key_today_global_web_search_count", 0);
        globalWebSearchFirstTime = DefaultPreferences.getLong(context, "sp_key_global_web_search_first_time", 0);
        smartLockerCount = DefaultPreferences.getInt(context, "show_smart_locker_count", 0);
        lastPageIncognitoStatus = DefaultPreferences.getBoolean(context, "last_page_incognito_status", false);
        todayShowedInterstitialAdsNum = DefaultPreferences.getInt(context, "sp_today_showed_interstitial_ads_num", 0);
        lastShowedInterstitialAdTime = DefaultPreferences.getLong(context, "sp_last_showed_interstitial_ad_time", 0);
        lastRequestInterstitialAdTime = DefaultPreferences.getLong(context, "sp_last_request_interstitial_ad_time", 0);
        hasHideHomepageEver = DefaultPreferences.getBoolean(context, "has_hide_homepage_ever", false);
        firstOpenHomepageTime = DefaultPreferences.getLong(context, "first_open_homepage_time", 0);
        bigSetDefaultGuideTimes = DefaultPreferences.getInt(context, "big_set_default_guide_times", 0);
        mediumSetDefaultGuideTimes = DefaultPreferences.getInt(context, "medium_set_default_guide_times", 0);
        outLinkSetDefaultGuideTimes = DefaultPreferences.getInt(context,"out_link_set_default_guide_times",0);
        lastUpdateSeTime = DefaultPreferences.getLong(context,"last_update_se_time",0);
        dayUpdateSeCount = DefaultPreferences.getInt(context,"day_update_se_count",0);
        weatherViewEnable = DefaultPreferences.getBoolean(context, "sp_key_weather_view_enable", true);
        canShowSlideGuide = DefaultPreferences.getBoolean(context, "sp_can_show_slide_guide", true);
        showDownloadVideoRedDot = DefaultPreferences.getBoolean(context, "should_show_download_video_red_dot", true);
        onlyWifiDownload = DefaultPreferences.getBoolean(context, "sp_only_wifi_download", true);
        startSearchTimes = DefaultPreferences.getInt(context, "sp_start_search_times", 0);
        showedDownloadReminder = DefaultPreferences.getBoolean(context,"sp_showed_download_reminder",false);
    }

    /**
     * Builds the singleton lazily on first call. The second null check inside the lock stops two
     * threads that both saw null from building two instances.
     */
    public static BrowserSettings getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BrowserSettings.class) {
                if (sInstance == null) {
                    sInstance = new BrowserSettings();
                }
            }
        }
        return sInstance;
    }


    /**
     * Unboxes the cached Boolean that the constructor loaded.
     */
    public boolean getDefaultBrowserGotoClearDefault() {
        return defaultBrowserGotoClearDefault;
    }

    public void setDefaultBrowserGotoClearDefault(boolean defaultBrowserGotoClearDefault) {
        this.defaultBrowserGotoClearDefault = defaultBrowserGotoClearDefault;
        DefaultPreferences.putBoolean(context, "default_browser_goto_clear_default", defaultBrowserGotoClearDefault);
    }


    public long getInputNavAdLastRequestTime() {
        return inputNavAdLastRequestTime;
    }

    public void setInputNavAdLastRequestTime(long inputNavAdLastRequestTime) {
        this.inputNavAdLastRequestTime = inputNavAdLastRequestTime;
        DefaultPreferences.putLong(context, "input_nav_ad_last_request_time", inputNavAdLastRequestTime);
    }

    public long getMenuBarAdLastRequestTime() {
        return menuBarAdLastRequestTime;
    }

    public void setMenuBarAdLastRequestTime(long menuBarAdLastRequestTime) {
        this.menuBarAdLastRequestTime = menuBarAdLastRequestTime;
        DefaultPreferences.putLong(context, "menu_bar_ad_last_request_time", menuBarAdLastRequestTime);
    }

    public long getLastRequestTabMgrAd() {
        return lastRequestTabMgrAd;
    }

    public void setLastRequestTabMgrAd(long lastRequestTabMgrAd) {
        this.lastRequestTabMgrAd = lastRequestTabMgrAd;
        DefaultPreferences.putLong(context, "last_request_tab_mgr_ad", lastRequestTabMgrAd);
    }

    /**
     * Cached value only; it changes through setStartDownload, which also persists it.
     */
    public boolean isStartDownload() {
        return startDownload;
    }

    public boolean isVideoRedPoint() {
        return videoRedPoint;
    }

    public void setVideoRedPoint(boolean videoRedPoint) {
        this.videoRedPoint = videoRedPoint;
        DefaultPreferences.putBoolean(context, "sp_key_video_red_ponit", videoRedPoint);
    }

    public void setStartDownload(boolean startDownload) {
        this.startDownload = startDownload;
        DefaultPreferences.putBoolean(context, "sp_key_start_download", startDownload);
    }

    public boolean isTopsiteIconUrlCleared() {
        return clearedTopsiteIconUrl;
    }

    /**
     * One-way flag. Nothing here clears it, so once set it stays true across restarts.
     */
    public void markTopsiteIconUrlCleared() {
        this.clearedTopsiteIconUrl = true;
        DefaultPreferences.putBoolean(context, "sp_key_has_clear_old_topsite_icon_url", clearedTopsiteIconUrl);
    }

    public final boolean isDesktopMode(Context c) {
        return desktopMode;
    }

    /**
     * The tracker is called before the field is overwritten, so it receives the previous value and
     * the new one. The same order is used in the fullscreen, no-image, night and quick-mode
     * setters.
     */
    public final void setDesktopMode(Context c, boolean desktopMode) {
        EventTracker.trackToggle("desktop_mode", this.desktopMode, desktopMode);
        this.desktopMode = desktopMode;
        // Writes through the caller's context c instead of the cached application context.
        DefaultPreferences.putBoolean(c, "sp_key_current_tab_is_desktop_mode", desktopMode);
    }

    public final long getAdBlockedCount() {
        return adBlockedCount;
    }

    public final void setAdBlockedCount(Context c, long count) {
        adBlockedCount = count;
        DefaultPreferences.putLong(c, "sp_ad_blocked_count", count);
    }

    /**
     * Keeps a per-day count keyed on the timestamp of the last blocked ad. The previous timestamp
     * must be read before it is overwritten with now, or the same-day check would always pass.
     */
    public final void addTodayAdBlockedCount(Context c, int addCount) {
        boolean isCurrentDate = TimeUtils.isSameDay(DefaultPreferences.getLong(c, "sp_last_ad_blocked_time", 0), System.currentTimeMillis());
        DefaultPreferences.putLong(c, "sp_last_ad_blocked_time", System.currentTimeMillis());
        // Worked example: the stored count is 4 and the last block was earlier today; adding 2
        // stores 6. If the last block was yesterday, adding 2 stores 2 and the old count is
        // discarded.
        if (isCurrentDate) {
            int count = DefaultPreferences.getInt(c, "sp_today_ad_blocked_count", 0);
            count = count + addCount;
            DefaultPreferences.putInt(c, "sp_today_ad_blocked_count", count);
        } else
            DefaultPreferences.putInt(c, "sp_today_ad_blocked_count", addCount);

    }

    public final void resetTodayAdBlockedCount(Context c) {
        DefaultPreferences.putInt(c, "sp_today_ad_blocked_count", 0);
    }

    /**
     * Returns 0 when the last block happened on another day, without clearing the stored count;
     * the next addTodayAdBlockedCount overwrites it.
     */
    public final int getTodayAdBlockedCount(Context c) {
        boolean isCurrentDate = TimeUtils.isSameDay(DefaultPreferences.getLong(c, "sp_last_ad_blocked_time", 0), System.currentTimeMillis());
        if (isCurrentDate)
            return DefaultPreferences.getInt(c, "sp_today_ad_blocked_count", 0);
        else
            return 0;
    }


    /**
     * The count lives both in memory and on disk, so shouldShowAdBlockToast sees the new value at
     * once and the limit survives restarts.
     */
    public final void incrementAdBlockToastTimes(Context c) {
        adBlockToastTimes++;
        DefaultPreferences.putInt(c, "sp_ad_block_toast_times", adBlockToastTimes);
    }

    /**
     * True while fewer than 3 toasts have been counted; after the third incrementAdBlockToastTimes
     * this returns false.
     */
    public final boolean shouldShowAdBlockToast() {
        return adBlockToastTimes < 3;
    }

    public final boolean isAdBlockEnabled() {
        return adBlockEnabled;
    }

    public final boolean isToastWhenBlocked() {
        return toastWhenBlocked;
    }

    public final boolean isOpenedAdBlockSetting() {
        return openedAdBlockSetting;
    }

    public final void setOpenedAdBlockSetting(boolean openedAdBlockSetting) {
        this.openedAdBlockSetting = openedAdBlockSetting;
        DefaultPreferences.putBoolean(context, "sp_has_opened_adblock_setting_v2", openedAdBlockSetting);
    }

    public final void setAdBlockEnabled(boolean enable) {
        adBlockEnabled = enable;
        DefaultPreferences.putBoolean(context, "sp_is_ad_block_enable", enable);
    }

    public final void setToastWhenBlocked(boolean enable) {
        toastWhenBlocked = enable;
        DefaultPreferences.putBoolean(context, "sp_is_toast_when_blocked", enable);
    }

    public final boolean isShowMostVisitCard() {
        return showMostVisitCard;
    }

    public final void setShowMostVisitCard(boolean show) {
        showMostVisitCard = show;
        DefaultPreferences.putBoolean(context, "sp_key_show_most_visit_card", show);
    }

    public final boolean isFullscreenMode() {
        return fullscreenMode;
    }

    public final void setFullscreenMode(boolean fullScreen) {
        EventTracker.trackToggle("full_screen", this.fullscreenMode, fullScreen);
        fullscreenMode = fullScreen;
        DefaultPreferences.putBoolean(context, "sp_key_fullscreen_mode", fullScreen);
    }

    public final boolean isNoImageMode() {
        return noImageMode;
    }

    public final void setNoImageMode(boolean noImageMode) {
        EventTracker.trackToggle("no_image", this.noImageMode, noImageMode);
        this.noImageMode = noImageMode;
        DefaultPreferences.putBoolean(context, "sp_key_no_image_mode", noImageMode);
    }

    public final boolean isNightMode() {
        return nightMode;
    }

    public final void setNightMode(boolean nightMode) {
        EventTracker.trackToggle("night_mode", this.nightMode, nightMode);
        this.nightMode = nightMode;
        DefaultPreferences.putBoolean(context, "sp_key_night_mode", nightMode);
    }

    public boolean isQuickMode() {
        return quickMode;
    }

    public void setQuickMode(boolean quickMode) {
        EventTracker.trackToggle("speed_mode", this.quickMode, quickMode);
        this.quickMode = quickMode;
        DefaultPreferences.putBoolean(context, "sp_key_quick_mode", quickMode);
    }

    public boolean isSupportInputSuggestion() {
        return supportInputSuggestion;
    }

    public void setSupportInputSuggestion(boolean support) {
        supportInputSuggestion = support;
        DefaultPreferences.putBoolean(context, "sp_key_support_input_suggestion", support);
    }

    public final boolean isClearCacheWhenExit() {
        return clearCacheWhenExit;
    }

    public final void setClearCacheWhenExit(boolean clearCacheWhenExit) {
        this.clearCacheWhenExit = clearCacheWhenExit;
        DefaultPreferences.putBoolean(context, "sp_key_settings_clear_cache_when_exit", clearCacheWhenExit);
    }

    /**
     * Negative options are held as 0 in the cached field, for example -1 becomes 0; the argument
     * as passed is what gets written to preferences.
     */
    public void setFlashSettingOption(int option) {
        flashSettingOption = option < 0 ? 0 : option;
        DefaultPreferences.putInt(context, "sp_key_flash_setting_option", option);
    }

    public final int getFlashSettingOption() {
        return flashSettingOption;
    }

    public void setForceZoom(boolean forceZoom) {
        this.forceZoom = forceZoom;
        DefaultPreferences.putBoolean(context, "sp_key_force_zoom", forceZoom);
    }

    public boolean isForceZoom() {
        return forceZoom;
    }

    public void setShowInputAssociation(boolean showInputAssociation) {
        this.showInputAssociation = showInputAssociation;
        DefaultPreferences.putBoolean(context, "sp_key_show_input_association", showInputAssociation);
    }

    public boolean isShowInputAssociation() {
        return showInputAssociation;
    }

    /**
     * No cached field; each call reads the preference directly, so the value is always what was
     * last written.
     */
    public boolean isExitClearHistory() {
        return DefaultPreferences.getBoolean(context, "sp_key_exit_clear_history", false);
    }

    public void setExitClearHistory(boolean exitClearHistory) {
        DefaultPreferences.putBoolean(context, "sp_key_exit_clear_history", exitClearHistory);
    }

    public void setConfirmOnExit(boolean confirmOnExit) {
        this.confirmOnExit = confirmOnExit;
        DefaultPreferences.putBoolean(context, "sp_key_confirm_on_exit", confirmOnExit);
    }

    public boolean isConfirmOnExit() {
        return confirmOnExit;
    }

    public void setRestoreLastWebpageOnStartup(boolean restoreLastWebpageOnStartup) {
        this.restoreLastWebpageOnStartup = restoreLastWebpageOnStartup;
        DefaultPreferences.putBoolean(context, "sp_key_restore_last_webpage_on_startup", restoreLastWebpageOnStartup);
    }

    public boolean isRestoreLastWebpageOnStartup() {
        return restoreLastWebpageOnStartup;
    }


    public long getInstallTimeForHomeAd() {
        return installTimeForHomeAd;
    }

    public void setInstallTimeForHomeAd(long installTimeForHomeAd) {
        this.installTimeForHomeAd = installTimeForHomeAd;
        DefaultPreferences.putLong(context, "install_time_for_home_ad", installTimeForHomeAd);
    }

    public long getMainActivityLastHideTime() {
        return mainActivityLastHideTime;
    }

    public void setMainActivityLastHideTime(long mainActivityLastHideTime) {
        this.mainActivityLastHideTime = mainActivityLastHideTime;
        DefaultPreferences.putLong(context, "main_activity_last_hide_time", mainActivityLastHideTime);
    }

    public long getHomePageLastHideTime() {
        return homePageLastHideTime;
    }

    public void setHomePageLastHideTime(long homePageLastHideTime) {
        this.homePageLastHideTime = homePageLastHideTime;
        DefaultPreferences.putLong(context, "home_page_last_hide_time", homePageLastHideTime);
    }

    public long getTabManagerLastHideTime() {
        return tabManagerLastHideTime;
    }

    public void setTabManagerLastHideTime(long tabManagerLastHideTime) {
        this.tabManagerLastHideTime = tabManagerLastHideTime;
        DefaultPreferences.putLong(context, "tab_manager_last_hide_time", tabManagerLastHideTime);
    }

    public int getTodayGlobalWebSearchCount() {
        return todayGlobalWebSearchCount;
    }

    public void setTodayGlobalWebSearchCount(int todayGlobalWebSearchCount) {
        this.todayGlobalWebSearchCount = todayGlobalWebSearchCount;
        DefaultPreferences.putInt(context, "sp_key_today_global_web_search_count", todayGlobalWebSearchCount);
    }

    public long getGlobalWebSearchFirstTime() {
        return globalWebSearchFirstTime;
    }

    public void setGlobalWebSearchFirstTime(long globalWebSearchFirstTime) {
        this.globalWebSearchFirstTime = globalWebSearchFirstTime;
        DefaultPreferences.putLong(context, "sp_key_global_web_search_first_time", globalWebSearchFirstTime);
    }

    public final boolean isDefaultBrowser() {
        return defaultBrowser;
    }

    /**
     * Asks BrowserUtils for the live status and compares it with both the cached field and the
     * last persisted check.
     */
    public final void checkDefaultBrowserState() {
        boolean curDefaultResult = BrowserUtils.isDefaultBrowser(context);
        boolean last = DefaultPreferences.getBoolean(context, "sp_key_is_default_browser_last_check", false);
        // The outer test also catches the start of a process, when the field is still false but
        // the stored check and the live result are both true. In that case only the field is
        // updated.
        if (defaultBrowser != curDefaultResult || last != curDefaultResult) {
            defaultBrowser = curDefaultResult;
            // The resets run only when the live status differs from the persisted check. For
            // example, a stored false with a live true clears the manager's counters, the search
            // count and time, and the three guide counts, and then stores true. The next call with
            // the same status does nothing.
            if (last != curDefaultResult) {
                SetDefaultBrowserManager.getInstance(context).resetCounters();
                setTodayGlobalWebSearchCount(0);
                setGlobalWebSearchFirstTime(0);
                DefaultPreferences.putBoolean(context, "sp_key_is_default_browser_last_check", curDefaultResult);
                setBigSetDefaultGuideTimes(0);
                setMediumSetDefaultGuideTimes(0);
                setOutLinkSetDefaultGuideTimes(0);
            }
        }
    }

    public int getSmartLockerCount() {
        return smartLockerCount;
    }

    public void setSmartLockerCount(int smartLockerCount) {
        this.smartLockerCount = smartLockerCount;
        DefaultPreferences.putInt(context, "show_smart_locker_count", smartLockerCount);
    }

    public boolean isLastPageIncognitoStatus() {
        return lastPageIncognitoStatus;
    }

    public void setLastPageIncognitoStatus(boolean lastPageIncognitoStatus) {
        this.lastPageIncognitoStatus = lastPageIncognitoStatus;
        DefaultPreferences.putBoolean(context, "last_page_incognito_status", lastPageIncognitoStatus);
    }

    public boolean isHideHomepageEver() {
        return hasHideHomepageEver;
    }

    /**
     * The value is persisted first and then cached; with apply-based writes the order has no
     * visible effect on later reads.
     */
    public void setHideHomepageEver(boolean hasHide) {
        DefaultPreferences.putBoolean(context, "has_hide_homepage_ever", hasHide);
        hasHideHomepageEver = hasHide;
    }

    public long getFirstOpenHomepageTime() {
        return firstOpenHomepageTime;
    }

    public void setFirstOpenHomepageTime(long firstOpenHomepageTime) {
        this.firstOpenHomepageTime = firstOpenHomepageTime;
        DefaultPreferences.putLong(context, "first_open_homepage_time", firstOpenHomepageTime);
    }

    public int getBigSetDefaultGuideTimes() {
        return bigSetDefaultGuideTimes;
    }

    /**
     * Also reset to 0 by checkDefaultBrowserState when the default-browser status changes. The
     * same holds for the medium and out-link guide counts.
     */
    public void setBigSetDefaultGuideTimes(int bigSetDefaultGuideTimes) {
        DefaultPreferences.putInt(context, "big_set_default_guide_times", bigSetDefaultGuideTimes);
        this.bigSetDefaultGuideTimes = bigSetDefaultGuideTimes;
    }

    public int getMediumSetDefaultGuideTimes() {
        return mediumSetDefaultGuideTimes;
    }

    public void setMediumSetDefaultGuideTimes(int mediumSetDefaultGuideTimes) {
        DefaultPreferences.putInt(context, "medium_set_default_guide_times", mediumSetDefaultGuideTimes);
        this.mediumSetDefaultGuideTimes = mediumSetDefaultGuideTimes;
    }

    public int getOutLinkSetDefaultGuideTimes() {
        return outLinkSetDefaultGuideTimes;
    }

    public void setOutLinkSetDefaultGuideTimes(int outLinkSetDefaultGuideTimes) {
        DefaultPreferences.putInt(context,"out_link_set_default_guide_times",outLinkSetDefaultGuideTimes);
        this.outLinkSetDefaultGuideTimes = outLinkSetDefaultGuideTimes;
    }

    public long getLastUpdateSeTime() {
        return lastUpdateSeTime;
    }

    public void setLastUpdateSeTime(long lastUpdateSeTime) {
        DefaultPreferences.putLong(context,"last_update_se_time",lastUpdateSeTime);
        this.lastUpdateSeTime = lastUpdateSeTime;
    }

    public int getDayUpdateSeCount() {
        return dayUpdateSeCount;
    }

    public void setDayUpdateSeCount(int dayUpdateSeCount) {
        DefaultPreferences.putInt(context,"day_update_se_count",dayUpdateSeCount);
        this.dayUpdateSeCount = dayUpdateSeCount;
    }

    public boolean isShowDownloadVideoRedDot() {
        return showDownloadVideoRedDot;
    }

    public void setShowDownloadVideoRedDot(boolean shouldShowDownloadVideoRedDot) {
        DefaultPreferences.putBoolean(context, "should_show_download_video_red_dot", shouldShowDownloadVideoRedDot);
        this.showDownloadVideoRedDot = shouldShowDownloadVideoRedDot;
    }

    public boolean isOnlyWifiDownload() {
        return onlyWifiDownload;
    }

    public void setOnlyWifiDownload(boolean onlyWifiDownload) {
        DefaultPreferences.putBoolean(context, "sp_only_wifi_download", onlyWifiDownload);
        this.onlyWifiDownload = onlyWifiDownload;
    }

    public int getStartSearchTimes() {
        return startSearchTimes;
    }

    /**
     * Increments the cached count and stores it, so the total keeps growing across restarts.
     */
    public void incrementStartSearchTimes() {
        startSearchTimes++;
        DefaultPreferences.putInt(context, "sp_start_search_times", startSearchTimes);
    }

    /**
     * Read-modify-write on the stored list. add appends without checking, so the same id can
     * appear twice, while remove drops only the first matching entry.
     */
    public void updateDownloadedVideos(long downloadId, boolean add) {
        List<String> videos = getDownloadedVideos();
        if (videos == null) {
            videos = new ArrayList<>();
        }
        if (add) {
            videos.add(String.valueOf(downloadId));
        } else {
            videos.remove(String.valueOf(downloadId));
        }

        // The list is joined with a trailing comma, for example ids 5 and 9 give "5,9,". An empty
        // list writes an empty string, which getDownloadedVideos reports as null.
        String value = "";
        for (String str : videos) {
            value += (str + ",");
        }
        // Written to the "service_process_sp" store through RemotePrefs rather than through
        // DefaultPreferences.
        RemotePrefs.commitString(context, "service_process_sp", "sp_downloaded_videos", value);
    }

    /**
     * Returns null, not an empty list, when nothing is stored, so callers must check for null.
     */
    public List<String> getDownloadedVideos() {
        String value = RemotePrefs.getString(context, "service_process_sp", "sp_downloaded_videos", "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // String.split drops trailing empty strings, so "5,9," yields ["5","9"]. Input made only
        // of commas yields an empty array, which returns null.
        String[] split = value.split(",");
        if (split.length == 0) {
            return null;
        }

        List<String> result = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            result.add(split[i]);
        }
        // Removes the first remaining empty entry, such as one produced by a leading comma.
        result.remove("");
        return result;
    }
}
