package com.selvivo.browser.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvivo.browser.main.BrowserWebChromeListener;
import com.selvivo.browser.main.PermissionDialogController;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.videodownload.VideoInfo;
import com.selvivo.browser.videodownload.VideoRuleManager;
import com.selvivo.browser.webstore.WebStoreJavascriptInterface;
import com.selvivo.launcher.search.SearchSignatureConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlocklistManager;
import unnamed.ModeScripts;
import unnamed.SavedPageSaver;

/**
 * A tab's page view. Its WebViewClient, WebChromeClient, download and long-click listeners hand
 * the page's events to the controller. A view that preloads the next page (preload state 1 or 2)
 * reports only its progress until a tab takes it.
 */
public class SuperBrowserWebView extends CustomWebView {

    /**
     * Told how many trackers were blocked on the page.
     */
    public interface ProgressListener {
        void updateTrackerCount(int count);
    }

    private BrowserWebChromeListener controller;
    /** The web-store pages' bridge, named for its class (no page of the tree names it). */
    private final WebStoreJavascriptInterface webStore;
    private ProgressListener blockChangeListener;
    private final List<VideoInfo> playingVideos = new ArrayList<VideoInfo>();
    private String currentUrl;
    private int preloadState;
    private int progress = 100;
    private int privacyBlockCount;
    /** The page being loaded, for the tracker check that runs off the main thread. */
    private volatile Uri pageUri;
    private boolean incognito;
    private boolean released;
    private boolean bookmarked;
    private boolean preview;
    private boolean translating;
    private boolean savedPage;
    private boolean lightenDownloadBtn;
    private boolean error;
    private boolean redirecting;

    public SuperBrowserWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        webStore = new WebStoreJavascriptInterface(context);
        addJavascriptInterface(webStore, "WebStoreJavascriptInterface");
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                if (controller != null) {
                    controller.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return controller != null && controller.onLongClick(v, getHitTestResult());
            }
        });
    }

    public void setController(BrowserWebChromeListener controller) {
        this.controller = controller;
        webStore.setWebViewController(controller);
    }

    /**
     * True when page events go to the controller, i.e. the view is not a hidden preload.
     */
    private boolean reports() {
        return controller != null && preloadState == 0 && !released;
    }

    private void startLoad(String url) {
        currentUrl = url;
        preview = false;
        translating = false;
        savedPage = false;
    }

    /** Loads a URL typed or handed in. */
    public void loadUrlFromInput(String url) {
        startLoad(url);
        loadUrl(url);
    }

    /** Loads a URL for a new tab; translate marks a translated page. */
    public void openUrl(String url, boolean translate) {
        startLoad(url);
        translating = translate;
        loadUrl(url);
    }

    /** Loads a page only to preview it; its title is not kept in history. */
    public void previewUrl(String url) {
        startLoad(url);
        preview = true;
        loadUrl(url);
    }

    /**
     * Loads a page saved by setUserAgent, given as its file name in the saved-pages folder, then
     * "apus_file_name_end" and its address (see SavedPageSaver). The second argument is not used.
     */
    public void loadUrlFromBookmark(String fileName, boolean inBackground) {
        startLoad(fileName);
        savedPage = true;
        SavedPageSaver.loadSavedPage(this, fileName);
    }

    /** The page's address; a javascript: URL loaded into the page (its scripts) is none. */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        return url != null && !url.startsWith("javascript:") ? url : currentUrl;
    }

    /** The URL shown until the page reports its own. */
    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public boolean isTranslating() {
        return translating;
    }

    public boolean isSavedPage() {
        return savedPage;
    }

    /** True when the page's title is not to be kept in history (a preview). */
    public boolean getVisitType() {
        return preview;
    }

    public void setPreloadState(int state) {
        preloadState = state;
    }

    public int getPreloadState() {
        return preloadState;
    }

    /** True when the page may be followed by a preloaded next page. */
    public boolean canPreload() {
        return !released && !incognito && preloadState == 0;
    }

    public boolean isReleased() {
        return released;
    }

    /** Stops and destroys the view; it takes no more calls from the page. */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        webStore.onDestroy();
        destroyWebView();
    }

    /**
     * Stops the page of a view that is leaving its tab; the pool releases it once another view
     * has taken its place (SuperWebViewPool.updateState).
     */
    public void recycle() {
        stopLoading();
    }

    public void setIncognito(boolean incognito) {
        this.incognito = incognito;
    }

    public boolean isIncognito() {
        return incognito;
    }

    /** The search words of the page, when it is a search engine's result page. */
    public String getSearchKeyWord() {
        return SearchSignatureConfig.getInstance(getContext()).extractParam(getUrl());
    }

    @Override
    public int getProgress() {
        return progress;
    }

    public boolean isLoading() {
        return progress < 100;
    }

    /**
     * True when the page failed to load: the tab cards and the tab overview show it as the error
     * page.
     */
    public boolean isNightMode() {
        return error;
    }

    public boolean isSpeedMode() {
        return BrowserSettings.getInstance(getContext()).isQuickMode();
    }

    public boolean isAdBlocked() {
        return BrowserSettings.getInstance(getContext()).isAdBlockEnabled();
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarkStatus(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public int getPrivacyBlockCount() {
        return privacyBlockCount;
    }

    public void setBlockChangeListener(ProgressListener listener) {
        blockChangeListener = listener;
    }

    public void setDisableNestedScroll(boolean disable) {
        setNestedScrollingEnabled(!disable);
    }

    public void setLightenDownloadBtn(boolean lighten) {
        lightenDownloadBtn = lighten;
    }

    /** True when the page holds a video to download (the main screen's download button). */
    public boolean isLightenDownloadBtn() {
        return lightenDownloadBtn;
    }

    /** The page's video site type (VideoInfo.TYPE_*) from the video rules. */
    public int getVideSiteType() {
        return VideoRuleManager.getInstance().getUrlType(getUrl());
    }

    /**
     * Saves the page for offline reading (SavedPageSaver) as "name.mht" in the saved-pages folder;
     * the controller passes a time stamp as the name.
     */
    public void setUserAgent(String name) {
        SavedPageSaver.savePage(getContext(), this, getTitle(), null, getUrl(), name);
    }

    /** True when the page failed to load. */
    public boolean hasError() {
        return error;
    }

    /** True when the last navigation the page asked for was a redirect. */
    public boolean isRedirecting() {
        return redirecting;
    }

    /** The videos the page reported as playing; page scripts fill it. */
    public List<VideoInfo> getPlayingVideoInfoList() {
        return playingVideos;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (reports()) {
            controller.onScrollChanged(oldt, t);
        }
    }

    /** Hands page navigation events to the controller. */
    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            redirecting = request.isRedirect();
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (controller == null) {
                return false;
            }
            return controller.handleSpecialUrl(url) || controller.shouldOverrideUrl(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress = 0;
            error = false;
            pageUri = url == null ? null : Uri.parse(url);
            privacyBlockCount = 0;
            playingVideos.clear();
            if (blockChangeListener != null) {
                blockChangeListener.updateTrackerCount(0);
            }
            if (reports()) {
                controller.onPageStarted(SuperBrowserWebView.this, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress = 100;
            if (BrowserSettings.getInstance(getContext()).isNightMode()) {
                evaluateJavascript(ModeScripts.getInstance(getContext()).getModeScript(true), null);
            }
            if (reports()) {
                controller.onPageFinished(SuperBrowserWebView.this, url, getFavicon());
            }
        }

        /**
         * Requests to known trackers (BlocklistManager) get an empty answer and are counted.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri page = pageUri;
            if (page == null || !BlocklistManager.getInstance().shouldBlockRequest(incognito,
                    request.getUrl(), page)) {
                return null;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    privacyBlockCount++;
                    if (blockChangeListener != null) {
                        blockChangeListener.updateTrackerCount(privacyBlockCount);
                    }
                }
            });
            return new WebResourceResponse(null, null, null);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError err) {
            if (request.isForMainFrame()) {
                error = true;
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (reports()) {
                controller.onHistoryUrlChanged(SuperBrowserWebView.this, url);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if (controller != null) {
                controller.onHttpAuthRequest(view, handler, host, realm);
            } else {
                handler.cancel();
            }
        }
    }

    /** Hands page chrome events (progress, title, icon, dialogs, video, files) to the controller. */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress = newProgress;
            if (controller != null && !released) {
                controller.onProgressChanged(SuperBrowserWebView.this, newProgress, false);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (reports()) {
                controller.onReceivedTitle(SuperBrowserWebView.this, getUrl(), title, false);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (reports()) {
                controller.onFaviconChanged(SuperBrowserWebView.this, icon);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return reports() && controller.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return reports() && controller.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return reports() && controller.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return reports() && controller.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (reports()) {
                controller.onShowCustomView(view, callback);
            } else {
                callback.onCustomViewHidden();
            }
        }

        @Override
        public void onHideCustomView() {
            if (controller != null) {
                controller.onHideCustomView();
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return controller != null ? controller.getDefaultVideoPoster() : null;
        }

        @Override
        public View getVideoLoadingProgressView() {
            return controller != null ? controller.getVideoLoadingProgressView() : null;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (!reports()) {
                return false;
            }
            controller.onShowFileChooser(filePathCallback, fileChooserParams);
            return true;
        }

        /** The file chooser hook of WebViews before Android 5.0. */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            if (reports()) {
                controller.openFileChooser(uploadFile, acceptType);
            } else {
                uploadFile.onReceiveValue(null);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (reports()) {
                controller.onGeolocationPermission(origin, callback, getUrl());
            } else {
                callback.invoke(origin, false, false);
            }
        }

        /** A page asking for the camera, the microphone or protected media asks the user first. */
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (reports()) {
                new PermissionDialogController(getContext(),
                        BrowserSettings.getInstance(getContext()).isNightMode()).show(request);
            } else {
                request.deny();
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            if (reports()) {
                controller.onCloseWindow();
            }
        }
    }
}
