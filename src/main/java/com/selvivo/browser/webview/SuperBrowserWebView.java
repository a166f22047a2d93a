package com.selvivo.browser.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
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
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.adblock.AdBlockJavascriptInterface;
import com.selvivo.browser.adblock.AdFilter;
import com.selvivo.browser.adblock.BaseAdBlockJsInterface;
import com.selvivo.browser.adblock.MarkAdScriptHelper;
import com.selvivo.browser.adblock.MarkAdToast;
import com.selvivo.browser.adblock.MarkedAdCountCallback;
import com.selvivo.browser.adblock.WebsiteAdsDao;
import com.selvivo.browser.adblock.WebsiteAdsInfo;
import com.selvivo.browser.download.DownloadDataManager;
import com.selvivo.browser.main.BrowserWebChromeListener;
import com.selvivo.browser.main.PermissionDialogController;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UrlUtils;
import com.selvivo.browser.videodownload.VideoInfo;
import com.selvivo.browser.videodownload.VideoRuleManager;
import com.selvivo.browser.webstore.WebStoreJavascriptInterface;
import com.selvivo.launcher.search.SearchSignatureConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.BlocklistManager;
import unnamed.ModeScripts;
import unnamed.PrivacySettings;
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
    /** Ads blocked since the page started, for the toast when it finishes. */
    private volatile int adBlockCount;
    /** True while the next tap marks the element under it as an ad. */
    private boolean markingAd;
    /** The page being loaded, for the tracker check that runs off the main thread. */
    private volatile Uri pageUri;
    /** The page's main domain, for the ad check of each of its requests. */
    private volatile String pageDomain;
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
        // The filter and its rule manager are made here, on the main thread, where the manager's
        // handler must be made; the rules load when ad blocking is on.
        AdFilter.getInstance().loadRules();
        AdBlockJavascriptInterface adBlock = new AdBlockJavascriptInterface();
        adBlock.setBlockAdCompleteCallback(adCounter);
        adBlock.setMarkedAdCallback(new MarkedAdCountCallback() {
            @Override
            public void onCountChanged(final int count) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() instanceof Activity) {
                            MarkAdToast toast = new MarkAdToast((Activity) getContext());
                            toast.setMarkedAdNum(count);
                            toast.show();
                        }
                    }
                });
            }
        });
        addJavascriptInterface(adBlock, "AdBlockJavascriptInterface");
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
     * Loads a page saved by savePage, given as its file name in the saved-pages folder, then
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
    public boolean isPreview() {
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
    public void savePage(String name) {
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

    /** The next tap on the page marks the element under it as an ad. */
    public void startMarkAd() {
        markingAd = true;
        Toast.makeText(getContext(), R.string.mark_ad_hint, Toast.LENGTH_SHORT).show();
    }

    /**
     * In marking, the tap goes to mark_ad.js with the address of the image or link the hit test
     * found there and the tap's place in CSS pixels, and not to the page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!markingAd) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            markingAd = false;
            float density = getResources().getDisplayMetrics().density;
            String src = getHitTestResult().getExtra();
            loadUrl(MarkAdScriptHelper.getInstance(getContext()).buildRemoveScript(src == null ? "" : src,
                    (int) (event.getX() / density), (int) (event.getY() / density)));
        }
        return true;
    }

    /** Counts blocked ads for the page's site, for today and in all. */
    private final BaseAdBlockJsInterface.BlockAdCompleteCallback adCounter =
            new BaseAdBlockJsInterface.BlockAdCompleteCallback() {
        @Override
        public void onAdBlocked(String url, int adCount) {
            String host = UrlUtils.getMainDomain(url);
            if (host == null || adCount <= 0) {
                return;
            }
            Context context = getContext();
            WebsiteAdsInfo info = new WebsiteAdsInfo();
            info.websiteUrlHost = host;
            info.urlHostHash = host.hashCode();
            info.adsCount = adCount;
            // Every tab's request threads add to the same stored totals.
            synchronized (SuperBrowserWebView.class) {
                WebsiteAdsDao.recordWebsiteAds(context.getContentResolver(), info);
                BrowserSettings settings = BrowserSettings.getInstance(context);
                settings.addTodayAdBlockedCount(context, adCount);
                settings.setAdBlockedCount(context, settings.getAdBlockedCount() + adCount);
                adBlockCount += adCount;
            }
        }
    };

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
            pageDomain = url == null ? null : UrlUtils.getMainDomain(url);
            privacyBlockCount = 0;
            adBlockCount = 0;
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
            BrowserSettings settings = BrowserSettings.getInstance(getContext());
            if (adBlockCount > 0 && settings.isToastWhenBlocked()) {
                Toast.makeText(getContext(), getContext().getString(R.string.ad_block_toast, adBlockCount),
                        Toast.LENGTH_SHORT).show();
            }
            // The elements marked as ads on this site are removed again (remove_marked_ad.js).
            if (settings.isAdBlockEnabled() && UrlUtils.isValidUrl(url)) {
                DownloadDataManager.getInstance().queueQuery(UrlUtils.getMainDomain(url),
                        new DownloadDataManager.ResultCallback() {
                    @Override
                    public void onResult(String rules) {
                        MarkAdScriptHelper.getInstance(getContext()).removeMarkedAds(SuperBrowserWebView.this, rules);
                    }
                });
            }
            if (BrowserSettings.getInstance(getContext()).isNightMode()) {
                evaluateJavascript(ModeScripts.getInstance(getContext()).getModeScript(true), null);
            }
            if (reports()) {
                controller.onPageFinished(SuperBrowserWebView.this, url, getFavicon());
            }
        }

        /**
         * Requests to known trackers (BlocklistManager) and ads (AdFilter) get an empty answer
         * and are counted.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri page = pageUri;
            if (page == null) {
                return null;
            }
            if (!BlocklistManager.getInstance().shouldBlockRequest(incognito, request.getUrl(), page)) {
                String pageUrl = page.toString();
                if (!AdFilter.getInstance().shouldBlock(pageDomain,
                        request.getUrl().toString(), pageUrl)) {
                    return null;
                }
                adCounter.onAdBlocked(pageUrl, 1);
                return new WebResourceResponse(null, null, null);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    privacyBlockCount++;
                    PrivacySettings.getInstance().incrementBlockCount();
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
