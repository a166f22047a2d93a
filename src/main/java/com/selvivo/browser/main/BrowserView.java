/*
 * Declares the view side of the main browser screen: the page, tab, toolbar, menu, search and
 * video calls that a screen implementation receives. Methods with an empty or constant default
 * (false, 0 or null) may be left out by an implementation, and they then return that constant.
 * Every abstract method must be implemented. Several names appear twice with different parameters,
 * often an empty no-argument default beside an abstract overload, so the arguments decide which
 * one runs. Thumbnails use the MainPageController.ViewType enum, while getCurrentViewType and
 * getSearchEngineUrl carry the view type as an int.
 */
package com.selvivo.browser.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.launcher.search.SearchEngineDetector;

import java.util.List;

import unnamed.SiteItem;

/**
 * View side of the main browser screen, driven by the controllers in this package. An
 * implementing class must provide the abstract methods; those with a default body have no caller.
 */
public interface BrowserView {

    void showTabList();

    default void hideTabList() {
    }

    default void openNewTab() {
    }

    default void closeCurrentTab() {
    }

    default void goBack() {
    }

    default void goForward() {
    }

    default void reloadPage() {
    }

    List<SiteItem> getTabs();

    default void stopLoading() {
    }

    default void openHomePage() {
    }

    boolean showMenu();

    default void hideMenu() {
    }

    void setMenuClosed(boolean closed);

    View getToolbarView();

    void onResume();

    void onPause();

    void showBookmarks();

    void showHistory();

    void showDownloads();

    void destroyView();

    /**
     * Returns null unless overridden, so code using this default must handle a missing controller;
     * BrowserWebChromeListener.getPageManager returns a MainTabController instead.
     */
    default TabController getPageManager() {
        return null;
    }
    default void onActivityStart() {
    }
    default void onActivityStop() {
    }

    /**
     * Returns 0 unless overridden; setTabCount is abstract, so by default a count set there is not
     * reflected here.
     */
    default int getTabCount() {
        return 0;
    }

    default void clearCache() {
    }

    default void exitFullScreen() {
    }

    default void enterFullScreen() {
    }

    /**
     * Takes the enum view type, whereas getCurrentViewType and getSearchEngineUrl use an int.
     */
    Bitmap captureThumbnail(MainPageController.ViewType fromViewType, boolean isFullPage);

    /**
     * Returns null unless overridden, so a caller must handle a missing label.
     */
    default String getChannelLabel(Context context, int channel) {
        return null;
    }

    default void refreshUi() {
    }

    void setProgress(int progress);

    void onScrollChanged(int left, int top);

    default void onLayoutChanged(int left, int top, int right, int bottom) {
    }

    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void setTabVisibility(int tabCount, boolean xigua) {
    }

    /**
     * Receives the available-engine entries from SearchEngineDetector together with a Context.
     */
    void showSearchEngines(Context context, List<SearchEngineDetector.AvailableSEInfo> availableSEInfoList);

    default void setFavicon(Bitmap bitmap, int id, boolean isTab) {
    }

    default void onTouch(MotionEvent e) {
    }

    /**
     * Pairs with isCustomViewShowing and hideCustomView further down, all three abstract.
     */
    void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void onPageLoaded(WebView view, String url);

    void addTab(SiteItem siteItem, boolean createNew, String inputCode);

    default void setViewType(MainPageController.ViewType viewType) {
    }

    void setCurrentTab(MainTabController mainTabController, boolean fromReload, boolean fromClose);

    void onProgressChanged(SuperBrowserWebView webView, int progress);

    default void onTitleChanged(SuperBrowserWebView webView, String url) {
    }

    default void onPageStarted(SuperBrowserWebView webView, boolean b1, boolean b2, boolean b3, int i, boolean b4) {
    }

    default void showMessage(String msg) {
    }

    default void onTitleUpdated(String title, int id) {
    }

    default void onFaviconReceived(String url, Bitmap bitmap) {
    }

    void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback, String url);

    default void onUrlChanged(String url, String contentSecurityPolicy) {
    }

    void onDownloadFinished(String url, String originUrl, int year, long size, int id);

    default void setLoadingState(String url, boolean showPb) {
    }

    default void onLoadFinished(String url, boolean b, boolean state) {
    }

    void updateTabs(List<SiteItem> tabs, List<SiteItem> newTabs, boolean safe, boolean reverse);

    void setNightMode(boolean firstTab);

    boolean onLongPress(View view, WebView.HitTestResult hitTestResult);

    /**
     * This default and shouldInterceptBack both return false unless overridden; onBackPressed
     * below has no default and must return its own result.
     */
    default boolean hasPendingAction() {
        return false;
    }

    default boolean shouldInterceptBack() {
        return false;
    }

    default void prepareView() {
    }

    default void clearSession() {
    }

    default void saveInstanceState() {
    }

    default void restoreInstanceState() {
    }

    boolean onBackPressed();

    default void hideKeyboard() {
    }

    default void showKeyboard() {
    }

    default void onWindowFocus() {
    }

    default void onConfigChanged() {
    }

    default void hideToolbar() {
    }

    default void setToolbarHeight(int height) {
    }

    /**
     * Empty by default, unlike BrowserController.loadUrl, which has no default body.
     */
    default void loadUrl(String toString) {
    }

    void onProgressUpdated(String url, int progress);

    void setDesktopMode(boolean useDesktopUa);

    default void showToolbar() {
    }

    void setTabCount(int size);

    default void showUrl(String requestUrl) {
    }

    default void setReadingMode(boolean mIsReadingMode) {
    }

    default void updateSnapshot() {
    }

    default void setZoom(int textZoom) {
    }

    default void setIcon(String icon) {
    }

    default void setPinned(boolean xigua) {
    }

    default void dismissPopup() {
    }

    default void setTextSize(int size) {
    }

    default void setTitle(String title) {
    }

    default void setLocked(boolean locked) {
    }

    default void setSearchKeyword(@NonNull String searchKeyword) {
    }

    void setFullscreen(boolean isFullScreen);

    /**
     * isDisplayed, isTranslating, isBlockedByAd and the later boolean queries in this group all
     * return false unless overridden.
     */
    default boolean isDisplayed() {
        return false;
    }

    default void updateHint() {
    }

    default void showPopup(String tab) {
    }

    default void setAdShown(boolean adDisplayed) {
    }

    default void clearHintState() {
    }

    default void onMenuAction(String action) {
    }

    default void onMenuActionFlag(boolean action) {
    }

    default void refreshDisplay() {
    }

    default void onDisplayChanged(String displayFlag) {
    }

    default void onDisplayFlag(boolean displayFlag) {
    }

    default void showIndicator(String flag) {
    }

    default void showIndicatorFlag(boolean flag) {
    }

    default boolean isTranslating() {
        return false;
    }

    default void hideIndicator() {
    }

    default void onPageSwitched(String discoverFlag) {
    }

    default void onPageSwitchedFlag(boolean flag) {
    }

    default void clearBookmarkState() {
    }

    default void setBookmarkState(boolean isBookmark) {
    }

    default void refreshLoading() {
    }

    default void onLoadingChanged(boolean isLoading) {
    }

    default void resetNavigation() {
    }

    default void setNavigationEnabled(boolean useDesktopUa) {
    }

    default void setSearchEnabled(boolean b) {
    }

    default boolean isBlockedByAd() {
        return false;
    }

    default void refreshStatus() {
    }

    default void setUiVisible(boolean fullscreen) {
    }

    default void updateStatus() {
    }

    default void setUiLocked(boolean locked) {
    }

    default void resetHint() {
    }

    default void setSmartMode(boolean showStatusBar) {
    }

    default void notifyMenuChanged() {
    }

    default boolean isVisibleState() {
        return false;
    }

    /**
     * getIconBitmap and getContentView return null unless overridden.
     */
    default Bitmap getIconBitmap() {
        return null;
    }

    default View getContentView() {
        return null;
    }

    default void onContentLoaded() {
    }

    default boolean isContentLoading() {
        return false;
    }

    default boolean isShowing() {
        return false;
    }

    default void refreshContent() {
    }

    // Called by BrowserMainController and the tab, home and menu views.

    void exitHomePage();

    /**
     * Returns the view type as an int, the same kind of value that getSearchEngineUrl takes.
     */
    int getCurrentViewType();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    /**
     * The search URL template (with "%s" for the query) of the chosen engine for the given view
     * type; "" when there is none.
     */
    String getSearchEngineUrl(Context context, int viewType);

    boolean isCustomViewShowing();

    void hideCustomView();

    /**
     * Abstract overload beside the empty no-argument hideToolbar() above; passing the flag reaches
     * this one.
     */
    void hideToolbar(boolean hide);

    boolean isHomePageShowing();

    boolean isNewsCenterShowing();

    void markTabFromExternal(int index);

    void onAllTabsClosed();

    void onCloseWindow();

    void onHistoryRecorded(String url, String title);

    /**
     * Takes no arguments, unlike BrowserController.onKeyLongPress, which receives the key code and
     * the event.
     */
    void onKeyLongPress();

    void onLinkClicked();

    void onMenuKey();

    void onNewTabOpened();

    /**
     * Abstract two-argument form; the six-argument onPageStarted taking a SuperBrowserWebView is
     * the empty default.
     */
    void onPageStarted(String url, Bitmap favicon);

    void onPreloadBack();

    void onPreloadForward();

    void onPrepareMenu();

    void onReceivedUrl(String url);

    void onSavePageFinished();

    void onSearchEngineSelected(String engineId);

    void onTabClosed();

    void onTabCountChanged();

    void onTabSwitched();

    void onTabStateChanged(boolean ceiling);

    void onUrlEntered(String url);

    void openSearch(String url);

    void openTabsView(MainPageController.ViewType fromViewType);

    /**
     * Abstract overload of the empty no-argument openNewTab().
     */
    void openNewTab(boolean incognito);

    void performToolbarAction();

    void playVideo(String url);

    void refresh();

    void refreshDownloads();

    void refreshHomePage();

    void refreshNavigation();

    void refreshTabs();

    void resetPageState();

    void setCeilingMode(boolean ceiling);

    void setIncognitoStatus(boolean incognito);

    void setInPageSearch(boolean inPageSearch);

    void setPrivateTabCount(int count);

    void setSearchSource(String source);

    void setSearchText(String text);

    void showInputDialog();

    void showNativeAd();

    void showOnlineTheme();

    void showPageCount(String pageTitle, int pageCount);

    void showSearchKeyword(String keyword);

    /**
     * Three-argument form; BrowserController.showSearchPage also takes a from string.
     */
    void showSearchPage(String url, boolean incognito, boolean newTab);

    void showTabPreview(Bitmap thumbnail, int index, boolean incognito);

    void updateHomeState();

    /**
     * Flags in BrowserMainController's order: loading, incognito, secure; then the tab count and
     * whether a tab was added.
     */
    void updateNavigationState(SuperBrowserWebView view, boolean startingLoad, boolean incognito,
                               boolean secure, int tabCount, boolean addTab);

    void updateTitle(String title, boolean updateHistory);

    void updateToolbar(boolean animate);

    void updateUrl(String url);

    void onDownloadGuideClicked();

    void closeVideoPanel();

    void onTopSiteLongClicked(int position, int screenY);

    void showSetDefaultDialog(String title, int type);

    void handleWebsiteCheckAction(int action, Bundle extras);
}
