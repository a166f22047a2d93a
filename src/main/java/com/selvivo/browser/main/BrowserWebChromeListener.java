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
 * Receives WebView and WebChromeClient events for the browser tabs.
 */
public interface BrowserWebChromeListener {

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * filePathCallback must receive a value, or null if the user cancels; WebView opens no further
     * file chooser until it does.
     */
    void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

    /**
     * The handler must get proceed() or cancel(), otherwise the load stays pending.
     */
    void onHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

    void addTab(SiteItem siteItem, boolean createNew, String inputCode);

    void onWebViewCreated(@NonNull SuperBrowserWebView webView);

    void onProgressChanged(SuperBrowserWebView view, int newProgress, boolean sourceIsDesktop);

    void onFaviconChanged(SuperBrowserWebView view, Bitmap icon);

    void onPageStarted(SuperBrowserWebView webView, String s);

    void onPageFinished(SuperBrowserWebView webView, String url, Bitmap icon);

    void onPageSaved(SuperBrowserWebView webView, String url, String title, boolean star);

    void setSecureState(SuperBrowserWebView view, boolean isHttps);

    void onPageLoadStateChanged(SuperBrowserWebView webView, boolean b1, boolean b2, boolean b3, boolean b4);

    void onGeolocationPermission(String url, GeolocationPermissions.Callback callback, String desc);

    void onDownloadStart(String tabTitle, String url, String isAmp, String suggestedFilename, long contentLength);

    boolean onLongClick(View v, WebView.HitTestResult result);

    /**
     * Returning true stops the WebView from loading the URL itself.
     */
    boolean shouldOverrideUrl(WebView view, String url);

    /**
     * For the JS dialog hooks, returning true means the app handles the dialog and must later call
     * confirm() or cancel() on the result.
     */
    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    void onSystemUiChanged(int systemUiVisibility);

    void onReceivedTitle(WebView view, String title);

    void onPageUrlChanged(SuperBrowserWebView view, String title);

    void onTabUrlUpdated(String title, int arrowVisibility);

    boolean onJsConfirm(WebView webView, String url, String message, JsResult result);

    void onBrowserStateChanged(int newState);

    void setLoadingVisible(boolean b);

    boolean onJsBeforeUnload(WebView webView, String title, String url, JsResult jsResult);

    void onUrlLoading(@NonNull String url);

    boolean isBlockedScheme(@NonNull String url);

    void onUrlLoaded(String url);

    void hideCustomView();

    void onCustomViewRemoved();

    void onPageSwitched();

    Bitmap getDefaultIcon();

    View getCustomView();

    MainTabController getPageManager();

    List<SiteItem> getTabs();

    void onResumed();

    void onDetach();

    SuperBrowserWebView getWebView();
}
