package com.selvivo.browser.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
 * View side of the main browser screen, driven by the controllers in this package. Every
 * implementing class must provide all of these methods, so a method added here must be added to
 * each implementation.
 */
public interface BrowserView {

    void showTabList();

    void hideTabList();

    void openNewTab();

    void closeCurrentTab();

    void goBack();

    void goForward();

    void reloadPage();

    List<SiteItem> getTabs();

    void stopLoading();

    void openHomePage();

    void showMenu();

    void hideMenu();

    void setMenuClosed(boolean closed);

    View getToolbarView();

    void onResume();

    void onPause();

    void showBookmarks();

    void showHistory();

    void showDownloads();

    void destroyView();

    TabController getPageManager();
    void onActivityStart();
    void onActivityStop();

    int getTabCount();

    void clearCache();

    void exitFullScreen();

    void enterFullScreen();

    Bitmap captureThumbnail(MainPageController.ViewType fromViewType, boolean isFullPage);

    String getChannelLabel(Context context, int channel);

    void refreshUi();

    void setProgress(int progress);

    void onScrollChanged(int left, int top);

    void onLayoutChanged(int left, int top, int right, int bottom);

    /**
     * Takes the same arguments as Activity.onActivityResult, where data can be null.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setTabVisibility(int tabCount, boolean xigua);

    void showSearchEngines(Context context, List<SearchEngineDetector.AvailableSEInfo> availableSEInfoList);

    void setFavicon(Bitmap bitmap, int id, boolean isTab);

    void onTouch(MotionEvent e);

    void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void onPageLoaded(WebView view, String url);

    void addTab(SiteItem siteItem, boolean createNew, String inputCode);

    void setViewType(MainPageController.ViewType viewType);

    void setCurrentTab(MainTabController mainTabController, boolean fromReload, boolean fromClose);

    void onProgressChanged(SuperBrowserWebView webView, int progress);

    void onTitleChanged(SuperBrowserWebView webView, String url);

    /**
     * The unnamed flags are positional, so callers and implementations must agree on their order.
     */
    void onPageStarted(SuperBrowserWebView webView, boolean b1, boolean b2, boolean b3, int i, boolean b4);

    void showMessage(String msg);

    void onTitleUpdated(String title, int id);

    void onFaviconReceived(String url, Bitmap bitmap);

    /**
     * The callback is WebView's geolocation callback. It needs an invoke(origin, allow, retain)
     * answer, or the page keeps waiting.
     */
    void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback, String url);

    void onUrlChanged(String url, String contentSecurityPolicy);

    void onDownloadFinished(String url, String originUrl, int year, long size, int id);

    void setLoadingState(String url, boolean showPb);

    void onLoadFinished(String url, boolean b, boolean state);

    /**
     * BrowserController.updateTabs has the same parameter types with different names for the
     * booleans; arguments are matched by position.
     */
    void updateTabs(List<SiteItem> tabs, List<SiteItem> newTabs, boolean safe, boolean reverse);

    void setNightMode(boolean firstTab);

    /**
     * The hit test result type can be UNKNOWN_TYPE when nothing recognisable is under the touch.
     */
    boolean onLongPress(View view, WebView.HitTestResult hitTestResult);

    boolean hasPendingAction();

    boolean shouldInterceptBack();

    void prepareView();

    void clearSession();

    void saveInstanceState();

    void restoreInstanceState();

    void onBackPressed();

    void hideKeyboard();

    void showKeyboard();

    void onWindowFocus();

    void onConfigChanged();

    void hideToolbar();

    void setToolbarHeight(int height);

    void loadUrl(String toString);

    void onProgressUpdated(String url, int progress);

    void setDesktopMode(boolean useDesktopUa);

    void showToolbar();

    void setTabCount(int size);

    void showUrl(String requestUrl);

    void setReadingMode(boolean mIsReadingMode);

    void updateSnapshot();

    void setZoom(int textZoom);

    void setIcon(String icon);

    void setPinned(boolean xigua);

    void dismissPopup();

    void setTextSize(int size);

    void setTitle(String title);

    void setLocked(boolean locked);

    void setSearchKeyword(@NonNull String searchKeyword);

    void setFullscreen(boolean isFullScreen);

    boolean isDisplayed();

    void updateHint();

    void showPopup(String tab);

    void setAdShown(boolean adDisplayed);

    void clearHintState();

    void onMenuAction(String action);

    void onMenuActionFlag(boolean action);

    void refreshDisplay();

    void onDisplayChanged(String displayFlag);

    void onDisplayFlag(boolean displayFlag);

    void showIndicator(String flag);

    void showIndicatorFlag(boolean flag);

    boolean isTranslating();

    void hideIndicator();

    void onPageSwitched(String discoverFlag);

    void onPageSwitchedFlag(boolean flag);

    void clearBookmarkState();

    void setBookmarkState(boolean isBookmark);

    void refreshLoading();

    void onLoadingChanged(boolean isLoading);

    void resetNavigation();

    void setNavigationEnabled(boolean useDesktopUa);

    void setSearchEnabled(boolean b);

    boolean isBlockedByAd();

    void refreshStatus();

    void setUiVisible(boolean fullscreen);

    void updateStatus();

    void setUiLocked(boolean locked);

    void resetHint();

    void setSmartMode(boolean showStatusBar);

    void notifyMenuChanged();

    boolean isVisibleState();

    Bitmap getIconBitmap();

    View getContentView();

    void onContentLoaded();

    boolean isContentLoading();

    boolean isShowing();

    void refreshContent();
}
