/*
 * Declares the calls that other classes in this package make on the main browser controller, such
 * as the exit dialog and the default-browser guide. Most methods have empty default bodies, so a
 * call to one of them does nothing unless an implementation overrides it. The methods without a
 * body must be supplied by every implementing class. Several names are overloaded, and a default
 * and an abstract form can share one name, so the arguments passed decide which one runs.
 */
package com.selvivo.browser.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.List;

import unnamed.SiteItem;

/**
 * Controller of main browser view. Methods with a default body have no implementation of their
 * own; BrowserMainController implements the others.
 */
public interface BrowserController {

    default void onUrlChanged(String url) {
    }

    default void onTabTitleUpdated(String title, int id) {
    }

    default void onFaviconSaved(String url, String source, Bitmap image) {
    }

    default void openUrlInTab(String url, boolean newTab, boolean setDefaultSuffix, String source) {
    }

    void updateTabs(List<SiteItem> tabs, List<SiteItem> newTabs, boolean updateState, boolean safe);

    default void setNightMode(boolean nightMode) {
    }

    TabController getTabController();

    /**
     * Returns false unless overridden.
     */
    default boolean shouldInterceptUrl(String url, boolean sourceTabIsPrivate, boolean isMainFrame, boolean isRedirect) {
        return false;
    }

    default void onBackPressed() {
    }

    default void onSearchSubmitted(String title) {
    }

    default void onPageSaved(String title, String url, Bitmap thumbnail) {
    }

    default void onBookmarkChanged(String url, boolean rm) {
    }

    void setFullscreenState(boolean isFullScreen);

    /**
     * This overload takes a tab id and has an empty default; the no-argument onTabSwitched further
     * down has no default.
     */
    default void onTabSwitched(int id) {
    }

    default void refreshToolbar() {
    }

    default void onPageStarted(String url) {
    }

    default void hideMenu() {
    }

    default void onOptionMenuHidden() {
    }

    default void onDownloadRequested(String url) {
    }

    default void onSessionEnded() {
    }

    default void onSearchHistoryAdded(String title) {
    }

    default void onFocusChanged() {
    }

    default void onPageResized(int width, int height) {
    }

    /**
     * ExitDialogController skips its confirmation dialog while this returns true.
     */
    boolean isFullScreen();

    default void onReady() {
    }

    /**
     * Called from both exit-dialog layouts; the confirm layout stores the clear-cache choice
     * before this call.
     */
    void exitApp();

    default void onKeyUp(int keyCode, KeyEvent keyEvent) {
    }

    default void onLoadStart() {
    }

    default void onPageReady() {
    }

    default void onNewIntent() {
    }

    default void onCleared() {
    }

    BrowserView getBrowserView();

    default void onSavedPage() {
    }

    /**
     * Called from the exit dialog's news button and its hot-news item after the dialogs are
     * dismissed.
     */
    void openNewsPage();

    // Called by the address bar, home, tab and menu views; implemented by BrowserMainController.

    /**
     * Loads typed text in the current tab: a URL or bare host loads that page, other words load
     * the chosen engine's search URL.
     */
    void loadUrl(String url);

    /**
     * Form with the incognito flag; a call without the flag resolves to the one-argument loadUrl
     * above.
     */
    void loadUrl(String url, boolean incognito);

    void loadUrlFromPage(String url);

    boolean openUrl(String url, boolean incognito, boolean newTab, boolean fromOutside);

    void showSearchPage(String url, boolean incognito, boolean newTab, String from);

    void showSearchKeyword(String keyword);

    void startSearch();

    void onSearchEngineSelected(String engineId);

    void showNativeAd();

    void onReloadClicked(boolean canGoBack);

    void onTabCountChanged();

    void refreshTabs();

    void setTabCount(int count);

    void setPrivateTabCount(int count);

    void onNewTabOpened();

    void onTabClosed();

    void onTabSwitched();

    void onAllTabsClosed();

    void exitBrowser();

    void refreshDownloads();

    void refreshHomePage();

    void refreshNavigation();

    void updateHomeState();

    void onKeyLongPress(int keyCode, KeyEvent event);

    void onTopSiteLongClicked(int position, int screenY);

    void showSetDefaultDialog(String title, int type);

    void closeVideoPanel();

    void appendToSearchBox(String text);

    void handleWebsiteCheckAction(int action, Bundle extras);
}
