/*
 * Wraps one browser tab around a pool of web views, forwarding lifecycle, settings and navigation
 * calls to the pool or to its current view, and returning neutral defaults when either is missing.
 * The pool is built in the constructor; if that throws, it stays null and every delegate does
 * nothing. A tab is identified by pageId and an optional appId, which saveState writes to a Bundle
 * and restoreState reads back through initFromBundle. recordVisit also counts distinct non-blank
 * URLs to choose between preloading and showing an interstitial ad. The ceiling mode is a static
 * value shared by every instance.
 */
package com.selvivo.browser.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.selvivo.browser.ad.prop.BaseV5AdConfig;
import com.selvivo.browser.juhe.JuheInterstitialManager;
import com.selvivo.browser.utils.BrowserUtils;
import com.selvivo.browser.utils.UrlUtils;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.webview.SuperWebViewPool;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callbacks;
import unnamed.EventTracker;
import unnamed.PageSnapshotter;

public class MainTabController {
    private static final String TAG = "com.selvivo.browser.main.m";

    private Context context;
    private Callbacks.IntCallback listener;
    private SuperWebViewPool webViewPool;
    private PageSnapshotter thumbnailManager;
    private Bundle savedState;

    /**
     * Static, so a mode set through one tab is what every other tab's getCeilingMode reports.
     */
    private static int ceilingMode;
    /**
     * -1 marks a tab with no identity yet; initFromBundle replaces it with
     * TabController.nextTabId().
     */
    private long pageId = -1L;
    /**
     * Set by resume and cleared by pause; updateThumbnail captures only while it is true.
     * pauseMedia pauses the pool without clearing it.
     */
    private boolean resumed;
    private boolean fromExternal = false;
    private String appId;
    private boolean pinned = false;
    private boolean stateRestored = false;
    /**
     * Distinct non-blank URLs passed to recordVisit, in first-visit order; its size drives the ad
     * cadence, and destroy empties it.
     */
    private List loadedUrls = new ArrayList<String>();
    /**
     * Static and overwritten by every constructor, so the interval read by the most recently
     * created tab applies to all tabs; 3 holds only until the first tab is built.
     */
    static int adFrequency = 3;

    /**
     * Saved state is applied later through initFromBundle, not here.
     */
    public MainTabController(Context context, Bundle state, boolean incognito, boolean mobile, boolean external) {
        this.context = context;
        initWebViewPool(context, incognito);
        fromExternal = external;
        // This value becomes the modulus in recordVisit; 0 never requests a fresh ad.
        adFrequency = BaseV5AdConfig.getInstance(this.context).getWebpageInterval(10);
    }

    public void setListener(Callbacks.IntCallback listener) {
        this.listener = listener;
    }

    public int getCeilingMode() {
        return ceilingMode;
    }

    /* 0: normal mode
    * 1: ceiling mode */
    public void setCeilingMode(int mode) {
        // Tracking and the visibility event fire only on a real 0-to-1 or 1-to-0 change; setting
        // the same mode again, or any other value, skips them but still stores the mode and
        // notifies the listener.
        if (ceilingMode == 0 && mode == 1) {
            EventTracker.trackTriple("news_center", "normal", "ceiling");
            EventBus.getDefault().post(new NewsCenterTimer.VisibleChangeEvent(true));
        } else if (ceilingMode == 1 && mode == 0) {
            EventTracker.trackTriple("news_center", "ceiling", "normal");
            EventBus.getDefault().post(new NewsCenterTimer.VisibleChangeEvent(false));
        }
        ceilingMode = mode;
        notifyCeilingChanged(mode);
    }

    /**
     * The listener receives the raw mode value; with no listener set, the change is only stored.
     */
    private void notifyCeilingChanged(int mode) {
        if (listener != null) {
            listener.onResult(mode);
        }
    }

    public void onViewCreated(SuperBrowserWebView view) {
        //do nothing
    }


    /**
     * restoreState runs first so a saved ID wins, and a fresh id is drawn only when none was
     * restored. With a null bundle pageId keeps its -1 default and gets a new id; a non-null
     * bundle without an ID key yields 0 from Bundle.getLong, and that 0 is kept.
     */
    public void initFromBundle(Bundle state, boolean isNightMode) {
        restoreState(state);
        if (getPageId() == -1) {
            pageId = TabController.nextTabId();
        }
    }

    /**
     * The snapshotter is created only here, from the toolbar of mainUI, so updateThumbnail depends
     * on this call; mainUI must be non-null even when the pool is missing.
     */
    public void setMainUI(BrowserView mainUI) {
        if (webViewPool != null) {
            webViewPool.setMainUI(mainUI);
        }
        thumbnailManager = new PageSnapshotter(context, mainUI.getToolbarView());
    }

    public void setController(BrowserWebChromeListener controller) {
        if (webViewPool != null) {
            webViewPool.setController(controller);
        }
    }

    public SuperWebViewPool getWebViewPool() {
        return webViewPool;
    }

    public void loadUrl(@NonNull String url) {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Every view-level delegate goes through this, so a missing pool and a pool without a current
     * view both look like null.
     */
    public SuperBrowserWebView getCurrentView() {
        return webViewPool == null ? null : webViewPool.getCurrentView();
    }

    /**
     * Any exception while building the pool is caught and shown to the user as WebView being
     * unavailable; webViewPool then stays null for the life of the tab.
     */
    private void initWebViewPool(Context context, boolean incognito) {
        try {
            webViewPool = new SuperWebViewPool(context);
            webViewPool.setIncognitoMode(incognito);
        } catch (Exception e) {
            BrowserUtils.showWebViewUnavailable(context);
        }
    }

    public void resume() {
        resumed = true;
        if (webViewPool != null) {
            webViewPool.onResume();
        }
    }

    public void pause() {
        resumed = false;
        if (webViewPool != null) {
            webViewPool.onPause();
        }
    }

    /**
     * Does nothing while paused; when resumed it requires setMainUI to have run and destroy not to
     * have, and it passes whether the current URL is a blank page.
     */
    void updateThumbnail() {
        if (resumed) {
            thumbnailManager.capture(isEmptyUrl());
        }
    }

    public void onStart() {
        if (webViewPool != null) {
            webViewPool.onStart();
        }
    }

    public void onStop() {
        if (webViewPool != null) {
            webViewPool.onStop();
        }
    }

    /**
     * Afterwards the pool and snapshotter are null, so later delegate calls are no-ops and
     * thumbnail getters return 0 or null; clearing loadedUrls restarts the ad count.
     */
    public void destroy() {
        if (webViewPool != null) {
            webViewPool.destroy();
            webViewPool = null;
        }
        if (thumbnailManager != null) {
            thumbnailManager = null;
        }
        loadedUrls.clear();
    }

    public boolean isLoading() {
        return webViewPool != null && webViewPool.isLoading();
    }

    public void reload() {
        if (webViewPool != null) {
            webViewPool.reload();
        }
    }

    public void setLoadImagesAutomatically(boolean set) {
        if (webViewPool != null) {
            webViewPool.setLoadImgAutomatically(set);
        }
    }

    public void setTextSize(int size) {
        if (webViewPool != null) {
            webViewPool.setTextSize(size);
        }
    }

    /**
     * Invokes the same pool callback as pause but leaves resumed untouched, so updateThumbnail
     * still captures.
     */
    public void pauseMedia() {
        if (webViewPool != null) {
            webViewPool.onPause();
        }
    }

    public void setForceZoom(boolean force) {
        if (webViewPool != null) {
            webViewPool.setForceZoom(force);
        }
    }

    public void stopLoading() {
        if (webViewPool != null) {
            webViewPool.stopLoading();
        }
    }

    public void clearCache() {
        if (webViewPool != null) {
            webViewPool.clearCache();
        }
    }

    public void setDesktopMode(boolean desktop) {
        if (webViewPool != null) {
            webViewPool.setDesktopMode(desktop);
        }
    }

    /**
     * Only a URL this tab has not seen before and that is not a blank page counts as a visit;
     * repeats and blank pages skip the ad logic but still navigate. The duplicate check is a
     * linear scan, and an empty url never matches an entry.
     */
    public void recordVisit(String url) {
        boolean firstTime = true;
        for (int i = 0; i < loadedUrls.size(); i++) {
            if (!TextUtils.isEmpty(url) && url.equals(loadedUrls.get(i))) {
                firstTime = false;
                break;
            }
        }
        if (firstTime && !UrlUtils.isBlankPage(url)) {
            loadedUrls.add(url);
            // every adFrequency-th distinct page requests a fresh ad
            if (adFrequency > 0 && loadedUrls.size() % adFrequency == 0) {
                JuheInterstitialManager.getInstance(context).loadAd(10, null, false);
            } else {
                JuheInterstitialManager.getInstance(context).showAd(10);
            }
        }
        // Navigation runs on every call, counted or not: the pool is told of the URL before the
        // current view loads it.
        if (webViewPool != null) {
            webViewPool.onLoadUrl(url);
        }
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.loadUrlFromInput(url);
        }
    }

    /**
     * Same pool-then-view sequence as recordVisit, but loadedUrls and ads are left untouched.
     */
    public void applyUrl(String url) {
        if (webViewPool != null) {
            webViewPool.onLoadUrl(url);
        }
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.loadUrlFromInput(url);
        }
    }

    /**
     * The pool still records the URL, but the view gets previewUrl rather than loadUrlFromInput.
     */
    public void previewUrl(String url) {
        if (webViewPool != null) {
            webViewPool.onLoadUrl(url);
        }
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.previewUrl(url);
        }
    }

    /**
     * Translation loads are not reported to the pool; every other load is, before the view opens
     * the URL with the translate flag.
     */
    public void loadUrlSkipPool(String url, boolean isTranslate) {
        if (webViewPool != null && !isTranslate) {
            webViewPool.onLoadUrl(url);
        }
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.openUrl(url, isTranslate);
        }
    }

    public void pauseWebView() {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resumeWebView() {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.onResume();
        }
    }

    public void disableJavaScript() {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    public boolean hasPendingNavigation() {
        SuperBrowserWebView webView = getCurrentView();
        return webView != null && webView.isLoading();
    }

    public boolean hasError() {
        SuperBrowserWebView webView = getCurrentView();
        return webView != null && webView.hasError();
    }

    public boolean isRedirecting() {
        SuperBrowserWebView webView = getCurrentView();
        return webView != null && webView.isRedirecting();
    }

    public boolean isIncognito() {
        return webViewPool != null && webViewPool.isIncognito();
    }

    public boolean isSecure() {
        return webViewPool != null && webViewPool.isSecure();
    }

    /**
     * With no current view the title is an empty string rather than null.
     */
    public String getPageTitle() {
        return getCurrentView() == null ? "" : getCurrentView().getTitle();
    }

    public Bitmap getPageIcon() {
        SuperBrowserWebView webView = getCurrentView();
        return webView == null ? null : webView.getFavicon();
    }

    /**
     * 0 until setMainUI has created the snapshotter, and again after destroy.
     */
    public int getThumbnailCount() {
        return thumbnailManager != null ? thumbnailManager.getThumbnailCount() : 0;
    }

    public boolean isBookmarked() {
        SuperBrowserWebView webView = getCurrentView();
        return webView != null && webView.isBookmarked();
    }

    public void setBookmarked(boolean bookmark) {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.setBookmarkStatus(bookmark);
        }
    }

    /**
     * null until setMainUI has created the snapshotter, and again after destroy.
     */
    public Bitmap getThumbnail() {
        return thumbnailManager != null ? thumbnailManager.getSnapshotBitmap() : null;
    }

    public int getProgress() {
        SuperBrowserWebView webView = getCurrentView();
        return webView == null ? 0 : webView.getProgress();
    }

    public boolean isNightMode() {
        SuperBrowserWebView webView = getCurrentView();
        return webView != null && webView.isNightMode();
    }

    public int getPrivacyBlockCount() {
        SuperBrowserWebView webView = getCurrentView();
        return webView == null ? 0 : webView.getPrivacyBlockCount();
    }

    public void setBlockChangeListener(SuperBrowserWebView.ProgressListener listener) {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.setBlockChangeListener(listener);
        }
    }

    public void releaseMemory() {
        if (webViewPool != null) {
            webViewPool.releaseMemory();
        }
    }

    public long getPageId() {
        return pageId;
    }

    /**
     * Returns null when the current view reports an empty or null URL, so nothing is saved for
     * such a tab; with no view getCurrentUrl yields the asset blank-page path, which is not empty,
     * so a bundle is still built. The keys ID and appid must match those restoreState reads.
     */
    public Bundle saveState() {
        String url = getCurrentUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        savedState = new Bundle();
        if (webViewPool != null) {
            webViewPool.saveState(savedState);
        }
        savedState.putLong("ID", pageId);
        if (appId != null) {
            savedState.putString("appid", appId);
        }
        return savedState;
    }

    /**
     * Keeps the given bundle as savedState even when null; only a non-null bundle sets pageId,
     * appId and stateRestored and is passed on to the pool.
     */
    private void restoreState(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        if (savedState == null) {
            return;
        }
        pageId = savedInstanceState.getLong("ID");
        appId = savedInstanceState.getString("appid");
        if (webViewPool != null) {
            webViewPool.restoreState(savedInstanceState);
        }
        stateRestored = true;
    }

    public boolean isEmptyUrl() {
        return UrlUtils.isBlankPage(getCurrentUrl());
    }

    public void setNestedScrollDisabled(boolean disable) {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.setDisableNestedScroll(disable);
        }
    }

    /**
     * With no view, callers such as saveState and isEmptyUrl get a bundled blank-page asset path
     * instead of null.
     */
    public String getCurrentUrl() {
        SuperBrowserWebView webView = getCurrentView();
        return webView == null ? "file:///android_asset/blank.html" : webView.getUrl();
    }

    public void savePage(String name) {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.savePage(name);
        }
    }

    public void loadUrlFromBookmark(String url, boolean isBookmark) {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.loadUrlFromBookmark(url, isBookmark);
        }
    }

    public boolean isFromExternal() {
        return fromExternal;
    }

    public boolean isTranslating() {
        return webViewPool != null && webViewPool.isTranslating();
    }

    public boolean isSavedPage() {
        return webViewPool != null && webViewPool.isSavedPage();
    }

    public boolean isSpeedMode() {
        SuperBrowserWebView webView = getCurrentView();
        return webView != null && webView.isSpeedMode();
    }

    /**
     * True only once a non-null bundle has been restored; nothing in this class resets it.
     */
    public boolean isStateRestored() {
        return stateRestored;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setCurrentUrl(String url) {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.setCurrentUrl(url);
        }
    }

    public void setLightenDownloadBtn(boolean lighten) {
        SuperBrowserWebView webView = getCurrentView();
        if (webView != null) {
            webView.setLightenDownloadBtn(lighten);
        }
    }

    public boolean isAdBlocked() {
        SuperBrowserWebView webView = getCurrentView();
        return webView != null && webView.isAdBlocked();
    }

    /**
     * 0 when there is no current view.
     */
    public int getVideoSiteType() {
        SuperBrowserWebView webView = getCurrentView();
        return webView == null ? 0 : webView.getVideSiteType();
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * Reads the same keyword as getSearchKeyword; both return an empty string when there is no
     * view.
     */
    public String getOutSearchKeyword() {
        SuperBrowserWebView webView = getCurrentView();
        return webView == null ? "" : webView.getSearchKeyWord();
    }

    public String getSearchKeyword() {
        SuperBrowserWebView webView = getCurrentView();
        return webView == null ? "" : webView.getSearchKeyWord();
    }

    public boolean isTextOnly() {
        return webViewPool != null && webViewPool.isTextOnly();
    }

    /**
     * Hands a view created elsewhere, with its URL, to the pool; ignored if the pool failed to
     * build or was destroyed.
     */
    public void attachView(SuperBrowserWebView view, String url) {
        if (webViewPool != null) {
            webViewPool.attachView(view, url);
        }
    }
}
