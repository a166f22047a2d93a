/*
 * Declares the listener that the browser tabs' WebViews and their clients report to. It covers
 * page start, progress, title, favicon and history updates, JavaScript dialogs, downloads, file
 * choosers, geolocation and HTTP auth prompts, and custom views. It also covers how WebView
 * objects are obtained, released and recycled. getController exposes the BrowserController, so
 * WebView-side code can reach the main controller, and getPageManager and getTabs give access to
 * the tabs.
 */
package com.selvivo.browser.main;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selvivo.browser.webview.SuperBrowserWebView;

import java.util.List;

import unnamed.SiteItem;

/**
 * Receives WebView and WebChromeClient events for the browser tabs. Methods with a default body
 * have no implementation of their own; BrowserMainController implements the others.
 */
public interface BrowserWebChromeListener {

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

    void onHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

    void addTab(SiteItem siteItem, boolean createNew, String inputCode);

    default void onWebViewCreated(@NonNull SuperBrowserWebView webView) {
    }

    void onProgressChanged(SuperBrowserWebView view, int newProgress, boolean sourceIsDesktop);

    void onFaviconChanged(SuperBrowserWebView view, Bitmap icon);

    /**
     * Empty two-argument default; the abstract three-argument onPageStarted further down, which
     * also receives the favicon, is the one an implementation must provide.
     */
    default void onPageStarted(SuperBrowserWebView webView, String s) {
    }

    void onPageFinished(SuperBrowserWebView webView, String url, Bitmap icon);

    default void onPageSaved(SuperBrowserWebView webView, String url, String title, boolean star) {
    }

    default void setSecureState(SuperBrowserWebView view, boolean isHttps) {
    }

    default void onPageLoadStateChanged(SuperBrowserWebView webView, boolean b1, boolean b2, boolean b3, boolean b4) {
    }

    void onGeolocationPermission(String origin, GeolocationPermissions.Callback callback, String url);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    boolean onLongClick(View v, WebView.HitTestResult result);

    boolean shouldOverrideUrl(WebView view, String url);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    default void onSystemUiChanged(int systemUiVisibility) {
    }

    /**
     * Empty default; the abstract onReceivedTitle below takes the SuperBrowserWebView, the URL and
     * the history flag.
     */
    default void onReceivedTitle(WebView view, String title) {
    }

    default void onPageUrlChanged(SuperBrowserWebView view, String title) {
    }

    default void onTabUrlUpdated(String title, int arrowVisibility) {
    }

    boolean onJsConfirm(WebView webView, String url, String message, JsResult result);

    default void onBrowserStateChanged(int newState) {
    }

    default void setLoadingVisible(boolean b) {
    }

    boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult);

    default void onUrlLoading(@NonNull String url) {
    }

    /**
     * Returns false unless overridden, so by default no URL is reported as a blocked scheme.
     */
    default boolean isBlockedScheme(@NonNull String url) {
        return false;
    }

    default void onUrlLoaded(String url) {
    }

    default void hideCustomView() {
    }

    default void onCustomViewRemoved() {
    }

    default void onPageSwitched() {
    }

    default Bitmap getDefaultIcon() {
        return null;
    }

    default View getCustomView() {
        return null;
    }

    /**
     * Returns MainTabController, while BrowserView.getPageManager returns TabController and
     * defaults to null.
     */
    MainTabController getPageManager();

    List<SiteItem> getTabs();

    default void onResumed() {
    }

    default void onDetach() {
    }

    /**
     * Returns null unless overridden; obtainWebView below has no default.
     */
    default SuperBrowserWebView getWebView() {
        return null;
    }

    // Called by the tabs' WebViews and their clients; implemented by BrowserMainController.

    /**
     * WebViewClient.onPageStarted.
     */
    void onPageStarted(SuperBrowserWebView view, String url, Bitmap favicon);

    /**
     * WebChromeClient.onReceivedTitle with the page URL; updateHistory false records the visit
     * and title in history.
     */
    void onReceivedTitle(SuperBrowserWebView view, String url, String title, boolean updateHistory);

    /**
     * WebViewClient.doUpdateVisitedHistory.
     */
    void onHistoryUrlChanged(SuperBrowserWebView view, String url);

    void onHideCustomView();

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void onCloseWindow();

    void onPageLoaded(WebView view, String url);

    /**
     * True when the URL is one of the app's own schemes ("ASuperVideo://", "ASuperWebPage://").
     */
    boolean handleSpecialUrl(String url);

    /**
     * Same flags as BrowserView.updateNavigationState, without the tab count.
     */
    void updateNavigationState(SuperBrowserWebView view, boolean startingLoad, boolean incognito,
                               boolean secure, boolean addTab);

    void releaseWebView(SuperBrowserWebView view, boolean reuse);

    void recycleWebView(@NonNull SuperBrowserWebView view);

    SuperBrowserWebView obtainWebView();

    void checkEmptyHistory();

    void onScrollChanged(int oldY, int newY);

    void hideToolbar(boolean hide);

    /**
     * Pairs a progress value with its page URL, as BrowserView.onProgressUpdated does, whereas
     * setProgress takes the value alone.
     */
    void updatePageProgress(String url, int progress);

    void onSavePageFinished();

    void updateTitle(String title);

    void updateUrl(String url);

    void setProgress(int progress);

    void onReceivedUrl(String url);

    void showPageCount(String pageTitle, int pageCount);

    void setInPageSearch(boolean inPageSearch);

    void addBookmark(String url, String title, Bitmap icon);

    void updateBookmark(String url, String title, Bitmap favicon);

    boolean isCurrentTabResumed();

    /**
     * Lets WebView-side code reach the BrowserController, whose shouldInterceptUrl and
     * onDownloadRequested defaults do nothing unless overridden.
     */
    BrowserController getController();
}
