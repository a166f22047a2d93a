package com.selvivo.browser.main;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.util.List;

import unnamed.SiteItem;

/**
 * Controller of main browser view.
 */
public interface BrowserController {

    void onUrlChanged(String url);

    void onTabTitleUpdated(String title, int id);

    void onFaviconSaved(String url, String source, Bitmap image);

    void openUrlInTab(String url, boolean newTab, boolean setDefaultSuffix, String source);

    void updateTabs(List<SiteItem> tabs, List<SiteItem> newTabs, boolean updateState, boolean safe);

    void setNightMode(boolean nightMode);

    TabController getPageManager();

    boolean shouldInterceptUrl(String url, boolean sourceTabIsPrivate, boolean isMainFrame, boolean isRedirect);

    void onBackPressed();

    void onSearchSubmitted(String title);

    void onPageSaved(String title, String url, Bitmap thumbnail);

    void onBookmarkChanged(String url, boolean rm);

    void setFullscreenState(boolean isFullScreen);

    void onTabSwitched(int id);

    void refreshToolbar();

    void onPageStarted(String url);

    void hideMenu();

    void onOptionMenuHidden();

    void onDownloadRequested(String url);

    void onSessionEnded();

    void onSearchHistoryAdded(String title);

    void onFocusChanged();

    void onPageResized(int width, int height);

    /**
     * When true, ExitDialogController skips the exit confirmation dialog.
     */
    boolean isFullScreen();

    void onReady();

    /**
     * Called by the exit dialog's exit button, before the dialog is dismissed.
     */
    void exitApp();

    void onKeyUp(int keyCode, KeyEvent keyEvent);

    void onLoadStart();

    void onPageReady();

    void onNewIntent();

    void onCleared();

    BrowserView getBrowserView();

    void onSavedPage();

    /**
     * Called from the hot-news exit dialog, by both its news button and a news item click.
     */
    void openNewsPage();
}
