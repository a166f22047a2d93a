/*
 * Coordinates a browser activity's WebView tabs with its UI. It owns a TabController,
 * SessionManager, DownloadController, PreloadManager and exit helper, and relays page, chrome, tab
 * and download events from them to the BrowserView given through setBrowserView. Launch and new
 * intents become URLs, search queries, push actions or default-browser checks, and typed text is
 * resolved into either a URL or a search-engine query before a tab loads it. Page links pass
 * through handleSpecialScheme and handleExternalIntent, which start other apps, probe possible
 * downloads on a worker thread, or swap in a preloaded WebView, with worker results coming back as
 * numbered mainHandler messages. The activity must forward its lifecycle, key, menu and
 * activity-result callbacks here, and onDestroy tears everything down once.
 */
package com.selvivo.browser.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.apollo.downloadlibrary.DownloadManager;
import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.dialog.CommonDialog;
import com.selvivo.browser.dialog.EditDialog;
import com.selvivo.browser.download.DownloadInfo;
import com.selvivo.browser.download_v2.DownloadController;
import com.selvivo.browser.juhe.JuheInterstitialManager;
import com.selvivo.browser.juhe.NativeAdManager;
import com.selvivo.browser.push.PushMessageBody;
import com.selvivo.browser.settings.DownloadSettingsProvider;
import com.selvivo.browser.settings.setdefaultbrowser.DefaultBrowserHelper;
import com.selvivo.browser.settings.setdefaultbrowser.SetDefaultBrowserGuide;
import com.selvivo.browser.settings.setdefaultbrowser.SetDefaultBrowserManager;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.theme.ThemeBaseInfo;
import com.selvivo.browser.theme.ThemeSettingsActivity;
import com.selvivo.browser.utils.BrowserUtils;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.PermissionUtils;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.utils.UrlUtils;
import com.selvivo.browser.utils.WebUrlHandler;
import com.selvivo.browser.utils.statusbar.StatusBarUtils;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.webview.SuperWebViewPool;
import com.selvivo.launcher.search.CommercialSearchConfig;
import com.selvivo.launcher.search.SearchEngineActivity;
import com.selvivo.launcher.search.SearchEngineHelper;

import org.alremex.newslib.NewsActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.tercel.searchprotocol.lib.HWInfo;

import unnamed.DialogUtils;
import unnamed.EventTracker;
import unnamed.SiteItem;
import unnamed.HttpAuthDialog;
import unnamed.MarketLauncher;
import unnamed.ReceiverHelper;
import unnamed.UrlResolver;
import unnamed.PreloadManager;
import unnamed.CommonConfig;
import unnamed.HomepageSearchManager;
import unnamed.SearchNotificationHelper;
import unnamed.PermissionRequest2;
import unnamed.PermissionCallback2;
import unnamed.TaskExecutor;

public class BrowserMainController implements BrowserDataManager.LoadCallback,
        BrowserController, BrowserWebChromeListener {
    private Activity activity;
    private BrowserView browserView;
    private TabController tabManager;
    private HttpAuthDialog httpAuthDialog;
    private Context appContext;
    private DownloadController downloadController;
    private FileChooserHandler fileChooser;
    /**
     * Static, so shared by every controller instance; handleLaunchIntent and onNewIntent overwrite
     * it from the intent's "extra_open_from_push_notify" extra.
     */
    public static boolean openFromPushNotify;
    /**
     * Static; this class only clears it, in handleLaunchIntent and onNewIntent.
     */
    public static boolean openedFromApp;
    /**
     * Cleared before each intent is handled; dispatchIntent passes its negation as the last
     * argument of openUrl.
     */
    public boolean linkFromOutside = false;
    /**
     * Static; set when a push click of message type 400, or a type 300 push carrying a theme, is
     * handled, and never cleared here.
     */
    public static boolean clickedPushMessage;
    private SessionManager sessionManager;
    public boolean initialized = false;
    private PreloadManager webViewPreloader;
    /**
     * Starts true so the first onResume runs its full body; onResume and onPause flip it and
     * return early when called twice in a row.
     */
    private boolean paused = true;
    /**
     * Time in milliseconds of the last link that reached handleExternalIntent's URL-pattern path;
     * it throttles the preload path to links more than 2000 ms apart.
     */
    private long lastLoadTime;
    /**
     * pageShown gates session saving in onStop; finishing is set only by exitBrowser and exitApp
     * and makes onStart skip startSession and onDestroy save the session; active follows
     * onStart/onStop and is passed by onNewIntent to openUrl; destroyed lets onDestroy run once.
     */
    private boolean pageShown, finishing, active, destroyed;
    /**
     * Set when the launch intent carried a URL, so restoreState restores saved tabs even when the
     * single home page is not the one showing.
     */
    private boolean hasPendingUrl;
    private ExitDialogController exitHelper;
    /**
     * Consumed by the next onPageStarted, which then skips browserView.onPageStarted once; set
     * when a search intent shows the search UI over the blank page opened just before.
     */
    private boolean suppressNextLoad = false;
    /**
     * Copied from the quick-mode setting on each full onResume; while true, network images are
     * blocked from page start until page finish.
     */
    private boolean blockImages = false;
    /**
     * Starts as the constructor's isFromPush flag and is later replaced by toggleNightMode with
     * the night mode setting; isNightMode returns it, and it is passed to the dialogs built here
     * and to the exit helper.
     */
    private boolean incognito = false;
    private boolean loadInBackground = false;
    /**
     * setDefaultPending and setDefaultFirst form a two-step latch read by updateSetDefaultState:
     * pending is raised when onNewIntent sees the homepage URL, and first lets one resume pass
     * before the guide is told.
     */
    private boolean setDefaultPending = false;
    private boolean setDefaultFirst = true;
    private SetDefaultBrowserGuide setDefaultHelper;
    private boolean greetingShown = false;
    /**
     * Built without a looper argument, so it runs on the thread that constructs the controller;
     * onDestroy empties its queue and nulls the field, and every poster in this class checks for
     * null first. Messages: 1 network error dialog, 2 start a probed download, 3 close a tab, 4
     * show the search page, 5 request a permission, 6 load a URL found to be HTML.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 is the HTTP status from checkDownloadable, or 0 when the probe threw an
                    // IOException; 0 shows the tips text alone, while 404 shows the tips followed
                    // by " - 404".
                    final int finalNetCode = msg.arg1;
                    final String retryUrl = (String) msg.obj;
                    final CommonDialog dialog = new CommonDialog(activity, incognito);
                    dialog.setTitle(R.string.err_net_poor);
                    if (finalNetCode != 0) {
                        dialog.setMessage(appContext.getString(R.string.err_net_tips) + " - " + finalNetCode);
                    } else {
                        dialog.setMessage(appContext.getString(R.string.err_net_tips));
                    }
                    dialog.setMiddleButtonVisibility(View.VISIBLE);
                    dialog.setMiddleButton(R.string.retry_download, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry loads the failed URL in whichever tab is current when the
                            // button is pressed, not necessarily the one that asked.
                            tabManager.getCurrentTab().recordVisit(retryUrl);
                            DialogUtils.dismissDialogSafely(dialog);
                        }
                    });
                    dialog.setRightButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtils.dismissDialogSafely(dialog);
                        }
                    });
                    UiUtils.showDialogSafely(dialog);
                    if (browserView != null) {
                        browserView.updateToolbar(false);
                    }
                    break;
                case 2:
                    DownloadInfo info = (DownloadInfo) msg.obj;
                    if (downloadController != null && info != null) {
                        onDownloadStart(info.getUrl(), info.getUserAgent(), info.getContentDisposition(),
                                info.getMimeType(), info.getContentLength());
                    }
                    break;
                case 3:
                    try {
                        // Posted by onKeyDown 500 ms after a pinned tab's task moved to the
                        // background: the tab is closed, a blank tab is added if no normal tabs
                        // remain, and the current tab is reselected. Any exception, such as the
                        // tab already being gone, is swallowed so the handler keeps working.
                        MainTabController tab = (MainTabController) msg.obj;
                        tabManager.closeTab(tabManager.getTabIndex(tab), tab.isResumed());
                        if (tabManager.getNormalTabs().size() == 0) {
                            tabManager.newBlankTab(false, false);
                        }
                        tabManager.setCurrentTab(tabManager.getCurrentTab(), false, null);
                    } catch (Exception ex) {
                    }
                    break;
                case 4:
                    if (browserView != null) {
                        browserView.showSearchPage((String) msg.obj, false, false);
                    }
                    break;
                case 5:
                    PermissionRequest2.getInstance(appContext).request(appContext, 1111);
                    break;
                case 6:
                    String downloadUrl = (String) msg.obj;
                    // Marking the URL as known HTML matters because loadUrl leads back through
                    // handleSpecialScheme into handleExternalIntent, whose download check skips
                    // known HTML; without it the same URL would be probed and posted here again.
                    FileUtils.addKnownHtmlUrl(downloadUrl);
                    loadUrl(downloadUrl);
                    break;
            }
        }
    };

    /**
     * Registered with LocalBroadcastManager in the constructor for two actions; each clears only
     * the current tab's WebView, the cache including disk files or the form data. Null intents or
     * actions are ignored.
     */
    private final BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            if (i == null) {
                return;
            }
            String action = i.getAction();
            if (action == null) {
                return;
            }
            if (action.equals("com.selvivo.browser.action.CLEAR_CACHE")) {
                WebView currentWebView = tabManager.getCurrentWebView();
                if (currentWebView != null) {
                    currentWebView.clearCache(true);
                }
            } else if (action.equals("com.selvivo.browser.action.CLEAR_FORM_DATA")) {
                WebView currentWebView = tabManager.getCurrentWebView();
                if (currentWebView != null) {
                    currentWebView.clearFormData();
                }
            }
        }
    };

    /**
     * Construction order matters: the tab controller gets this as its callback, the clear receiver
     * is registered before any tab exists, and the download controller becomes a DownloadManager
     * listener. Until setBrowserView is called, browserView is null and every UI relay here does
     * nothing.
     */
    public BrowserMainController(Activity act, Boolean v2Home, boolean isFromPush) {
        activity = act;
        incognito = isFromPush;
        tabManager = new TabController(activity, this);
        appContext = act.getApplicationContext();
        sessionManager = new SessionManager(this);
        IntentFilter filter = new IntentFilter("com.selvivo.browser.action.CLEAR_CACHE");
        filter.addAction("com.selvivo.browser.action.CLEAR_FORM_DATA");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(clearReceiver, filter);
        downloadController = new DownloadController(act);
        // Only this controller follows the downloads; one made to start a download only starts it.
        DownloadManager.getInstance(act).addListener(downloadController);
        exitHelper = new ExitDialogController(appContext, this);
        initPreloader();
        initialized = true;
        setDefaultHelper = new SetDefaultBrowserGuide(act);
    }

    /**
     * Restores the previous session; handleLaunchIntent calls it only when the activity was
     * recreated, the restore setting is on and the launch did not come from the greeting ad.
     */
    public void releaseSession() {
        if (sessionManager != null) {
            sessionManager.restoreLastSession();
        }
    }

    public DownloadController getDownloadController() {
        return downloadController;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Hands the view to the tab and download controllers as well, then applies fullscreen at once
     * when the stored setting asks for it.
     */
    public void setBrowserView(BrowserView browser) {
        browserView = browser;
        if (tabManager != null) {
            tabManager.setCallback(browser);
        }
        if (downloadController != null) {
            downloadController.setBrowserView(browser);
        }
        if (isFullScreen()) {
            setFullscreenState(true);
        }
    }

    @Override
    public void setFullscreenState(boolean isFullScreen) {
        if (browserView != null) {
            browserView.setFullscreen(isFullScreen);
        }
    }

    public void setTabZoom(int zoom) {
        MainTabController mainTab = tabManager.getCurrentTab();
        if (mainTab != null) {
            mainTab.setTextSize(zoom);
        }
    }

    /**
     * The current tab is started on every call, but the rest runs only when coming back from the
     * paused state.
     */
    public void onResume() {
        MainTabController tab = tabManager.getCurrentTab();
        if (null != tab) {
            tab.onStart();
            tab.getCurrentView();
        }
        if (!paused) {
            return;
        }
        paused = false;
        if (browserView != null) {
            browserView.onResume();
        }
        blockImages = BrowserSettings.getInstance(appContext).isQuickMode();
        // The stored percent (default 100) goes through BrowserUtils.getSizeLevel and back through
        // getZoomPercent, so every tab receives the percent that level maps to rather than the raw
        // stored value.
        int newTextSizePercent = DefaultPreferences.getInt(appContext, "sp_key_new_font_size_setting", 100);
        int newSize = BrowserUtils.getSizeLevel(newTextSizePercent);
        newTextSizePercent = BrowserUtils.getZoomPercent(newSize);
        tabManager.setAllTabsZoom(newTextSizePercent);
        tabManager.onResume();
        DownloadController downloadController = this.downloadController;
        if (downloadController != null) {
            downloadController.onResume();
        }
        updateSetDefaultState();
    }

    public void setBlockImages(boolean blcok) {
        blockImages = blcok;
    }

    /**
     * Only the first call after a resume does anything. A showing HTTP auth dialog is dismissed
     * and the reference dropped, the tab is stopped, and any exit dialog is dismissed.
     */
    public void onPause() {
        if (paused) {
            return;
        }
        if (httpAuthDialog != null) {
            httpAuthDialog.dismiss();
            httpAuthDialog = null;
        }
        paused = true;
        MainTabController tab = tabManager.getCurrentTab();
        if (null != tab) {
            tab.onStop();
            tab.getCurrentView();
        }
        if (browserView != null) {
            browserView.onPause();
        }
        if (exitHelper != null) {
            exitHelper.dismiss();
        }
    }

    /**
     * Saves only after markPageShown has run, so a stop before restoreState completes writes no
     * session.
     */
    public void onStop() {
        active = false;
        if (sessionManager != null && pageShown) {
            sessionManager.saveSession();
        }
    }

    /**
     * Queues a clear on BrowserDataManager, then starts the session unless the activity is
     * finishing; the hide-homepage flag is written on the first start and left alone afterwards.
     */
    public void onStart() {
        active = true;
        BrowserDataManager.getInstance().queueClearAll();
        if (!finishing) {
            startSession();
        }
        if (!BrowserSettings.getInstance(appContext).isHideHomepageEver()) {
            BrowserSettings.getInstance(appContext).setHideHomepageEver(true);
        }
    }

    /**
     * Guarded by destroyed so a second call does nothing. The session is saved before
     * sessionManager.release, a file chooser still waiting is answered with RESULT_CANCELED so its
     * WebView callback gets a reply, and the handler's queue is emptied so pending messages such
     * as a delayed tab close never run on destroyed tabs.
     */
    public void onDestroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (BrowserSettings.getInstance(appContext).isClearCacheWhenExit() && tabManager != null) {
            BrowserDataManager.getInstance().clearHistory();
        }
        if (finishing) {
            if (sessionManager != null) {
                sessionManager.saveSession();
            }
        }
        if (fileChooser != null) {
            if (!fileChooser.isCompleted()) {
                fileChooser.onFileResult(Activity.RESULT_CANCELED, null);
                fileChooser = null;
            }
        }
        if (webViewPreloader != null) {
            webViewPreloader.onPageLeft();
        }
        if (null != browserView) {
            browserView.destroyView();
        }
        if (null != tabManager) {
            tabManager.onDestroy();
        }
        if (downloadController != null) {
            downloadController.onDestroy();
        }
        if (sessionManager != null) {
            sessionManager.release();
        }
        try {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(clearReceiver);
        } catch (Exception ex) {
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        ReceiverHelper.getInstance(appContext).release();
        if (setDefaultHelper != null) {
            setDefaultHelper.release();
        }
    }

    void startSession() {
        if (sessionManager != null) {
            sessionManager.startSession();
        }
    }

    /**
     * Steps: resolve a URL from the intent (its own URL or a "query" search), reset the static and
     * outside-link flags, detect a launch from the greeting ad, note a pending URL, open the
     * intent, possibly restore the last session, then handle push actions. An intent with
     * start_from_source_ad "greetingad" never reopens old pages, even with the restore setting on.
     */
    void handleLaunchIntent(Bundle savedInstanceState, Intent startupIntent) {
        boolean isRecreate = sessionManager != null ? sessionManager.isRecreated() : false;
        String url = resolveSearchUrl(startupIntent);
        openedFromApp = false;
        linkFromOutside = false;
        boolean greetingClickAd = false;
        if (null != startupIntent) {
            openFromPushNotify = startupIntent.getBooleanExtra("extra_open_from_push_notify", false);
            String fromSource = startupIntent.getStringExtra("start_from_source_ad");
            if (!TextUtils.isEmpty(fromSource) && fromSource.equals("greetingad")) {
                greetingClickAd = true;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            hasPendingUrl = true;
        }
        openFromIntent(startupIntent, url);
        if (null != sessionManager) {
            if (isRecreate) {
                if (BrowserSettings.getInstance(appContext).isRestoreLastWebpageOnStartup()
                        && !greetingClickAd) {
                    releaseSession();
                }
            }
        }
        handlePushIntent(startupIntent, true);
    }

    void openFromIntent(Intent intent, String search) {
        dispatchIntent(intent, false, search);
    }

    /**
     * Restores saved tabs only when a restorable id exists and either the only tab shows the home
     * page (not the news center) or a launch URL is pending; markPageShown runs in every case so
     * later stops save the session.
     */
    void restoreState(final Bundle savedState) {
        long id = tabManager.findRestoreTabId(savedState, false);
        if (id != -1) {
            if ((browserView != null && browserView.isHomePageShowing() && !browserView.isNewsCenterShowing()
                    && tabManager.getTabCount() == 1) || hasPendingUrl) {
                tabManager.restoreState(savedState, id, false, true, hasPendingUrl);
            }
        }
        markPageShown();
    }

    private void markPageShown() {
        pageShown = true;
        SessionManager sessionManager = this.sessionManager;
        if (sessionManager != null) {
            sessionManager.saveSession();
        }
    }

    /**
     * A non-null search argument wins over the intent's own URL. With no URL a blank page opens
     * first, and for search intents the voice or text search UI is shown over it while
     * suppressNextLoad hides the blank page's start from the view. With a URL it opens in the
     * current tab and the outside-link default-browser guide may appear.
     */
    private void dispatchIntent(Intent intent, boolean isNewTask, String search) {
        String url = search != null ? search : UrlUtils.getUrlFromIntent(intent);
        if (TextUtils.isEmpty(url)) {
            loadBlankPage(false);
            if (isSearchIntent(intent)) {
                suppressNextLoad = true;
                boolean voice = intent != null &&
                        intent.getBooleanExtra("hasClickVoiceBtn", false);
                // Voice input uses request code 4101, whose result onActivityResult turns into a
                // load of the spoken text.
                if (voice && SearchEngineHelper.isVoiceSearchAvailable(activity)) {
                    SearchEngineHelper.startVoiceSearch(activity, 4101);
                    EventTracker.trackName("voice_search");
                } else {
                    browserView.showSearchPage("", false, false);
                    // isSearchIntent is true only for a non-null intent, so reading its extras
                    // here cannot fail on null.
                    String query = intent.getStringExtra("query");
                    if (!TextUtils.isEmpty(query)) {
                        EventTracker.trackingEnabled = false;
                        EventTracker.trackSearchQuery("action_search_long_press",
                                query, HomepageSearchManager.getInstance(appContext).getCurrentEngineName(appContext, 0), null);
                    }
                }
            }
        } else {
            // When reached from handleLaunchIntent, linkFromOutside was just cleared, so the last
            // argument is true.
            openUrl(url, false, false, !linkFromOutside);
            EventTracker.trackActionUrlSource("receive_web_title", url, "out_side_link");
            checkDefaultBrowserGuide();
            EventTracker.trackNameWithSource("open_app_from_link", "new_instance");
        }
    }

    private void checkDefaultBrowserGuide() {
        SetDefaultBrowserManager.getInstance(appContext).showOutsideLinkGuide();
    }

    /**
     * Accepts two app-specific action strings and three platform search actions; a null intent or
     * action is not a search.
     */
    private boolean isSearchIntent(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        return action != null && (TextUtils.equals(action, "com.selvivo.browser.action.WEB_SEARCH") ||
                TextUtils.equals(action, Intent.ACTION_ASSIST) ||
                TextUtils.equals(action, Intent.ACTION_SEARCH_LONG_PRESS) ||
                TextUtils.equals(action, Intent.ACTION_WEB_SEARCH) ||
                TextUtils.equals(action, "action_notification_search"));
    }

    private void logIntent(Intent intent) {
        if (intent != null) {
            intent.getAction();
        }
    }

    /**
     * dispatchIntent is the only caller and passes false, so the blank page opens as a normal load
     * in the current tab.
     */
    private void loadBlankPage(boolean incognito) {
        String url = "file:///android_asset/blank.html";
        openUrl(url, incognito, false, false);
    }

    /**
     * newTab selects which createTab flag pair is used: a new tab gets (false, true), the
     * current-tab path (true, false). The result is whether a tab came back, so false also covers
     * a missing tab controller.
     */
    @Override
    public boolean openUrl(String url, boolean incognito, boolean newTab, boolean appid) {
        if (tabManager != null) {
            if (newTab) {
                MainTabController tab = tabManager
                        .createTab(null, url, false, true, false, incognito, appid);
                return tab != null;
            } else {
                MainTabController tab = tabManager
                        .createTab(null, url, true, false, false, incognito, appid);
                return tab != null;
            }
        }
        return false;
    }

    void saveState(Bundle outState) {
        tabManager.saveState(outState);
    }

    /**
     * Back key order: BrowserView handles it first; then a pinned tab showing a page either
     * returns false when it is the only tab, after saving and releasing the session, or moves the
     * task back and closes itself later; an unpinned empty tab in ceiling mode 1 leaves that mode;
     * anything still unconsumed goes to the exit helper.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                boolean handledByView = (browserView != null) ? browserView.onBackPressed() : false;
                consumed = handledByView;

                if (!handledByView) {
                    MainTabController currentTab = tabManager.getCurrentTab();
                    if (currentTab != null) {
                        if (currentTab.isPinned()) {
                            if (!currentTab.isEmptyUrl()) {
                                if (tabManager.getTabCount() <= 1) {
                                    if (sessionManager != null) {
                                        sessionManager.saveSession();
                                        sessionManager.release();
                                        // Nulling the session manager makes onStop, onDestroy,
                                        // startSession and releaseSession skip session work from
                                        // now on, so the session saved just above is the last one
                                        // written by this controller.
                                        sessionManager = null;
                                    }
                                    return false;
                                }
                                if (activity != null && activity.moveTaskToBack(false)) {
                                    consumed = true;
                                    if (mainHandler != null) {
                                        // The tab is closed through message 3 after 500 ms instead
                                        // of now, once the task has moved to the background.
                                        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(3, currentTab), 500);
                                    }
                                }
                            }
                        } else {
                            if (currentTab.isEmptyUrl() && currentTab.getCeilingMode() == 1) {
                                browserView.setCeilingMode(false);
                                consumed = true;
                            }
                        }
                    }
                }

                // 如果依然没有执行返回操作，执行退出APP操作
                if (!consumed) {
                    if (exitHelper != null) {
                        consumed = exitHelper.handleExit(activity, incognito, false);
                    }
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (browserView != null) {
                    browserView.onMenuKey();
                }
                break;
        }
        return consumed;
    }

    @Override
    public TabController getTabController() {
        return tabManager;
    }

    @Override
    public void showSearchKeyword(String keyword) {
        if (browserView != null) {
            browserView.showSearchKeyword(keyword);
        }
    }

    /**
     * Builds the PreloadManager that keeps spare WebViews: its callback reports forward use and
     * guide display to the view and tracks the forward case, and its provider creates views with
     * preload state 1 bound to this controller. Preloading is allowed only when the current tab
     * isTextOnly, and the manager can ask whether the current tab is loading.
     */
    private void initPreloader() {
        webViewPreloader = new PreloadManager(appContext);
        webViewPreloader.setCallback(new PreloadManager.PreloadCallback() {
            @Override
            public void onPreloadTriggered() {
                if (browserView != null) {
                    browserView.onPreloadForward();
                }
                if (tabManager != null && tabManager.getCurrentTab() != null) {
                    MainTabController tabController = tabManager.getCurrentTab();
                    EventTracker.trackDisplaySource("preload_webpage_forward", tabController.getCurrentUrl());
                }
            }

            @Override
            public void onGuideShown() {
                if (browserView != null) {
                    browserView.onPreloadBack();
                }
            }
        });
        webViewPreloader.setProvider(new PreloadManager.PreloadProvider() {
            @Override
            public SuperBrowserWebView createWebView() {
                SuperBrowserWebView webView = new SuperBrowserWebView(activity);
                webView.setPreloadState(1);
                webView.setController(BrowserMainController.this);
                return webView;
            }

            @Override
            public boolean canPreload() {
                MainTabController tab = tabManager.getCurrentTab();
                if (tab != null) {
                    return tab.isTextOnly();
                }
                return false;
            }

            @Override
            public boolean isLoading() {
                MainTabController tab = tabManager.getCurrentTab();
                return tab == null ? false : tab.isLoading();
            }
        });
    }

    /**
     * Loads a saved page when the url carries the saved page prefix.
     *
     * @param url that will be parsed
     * @return True if the url is a saved page, otherwise false.
     */
    private boolean handleSavedPageUrl(String url) {
        if (url.startsWith("saved_page_")) {
            // With no current tab the prefix is not consumed and false comes back, so the caller
            // goes on to treat the text as ordinary input.
            if (tabManager != null && tabManager.getCurrentTab() != null) {
                // String.replace removes every occurrence, so "saved_page_a_saved_page_b" becomes
                // the file name "a_b".
                String filename = url.replace("saved_page_", "");
                tabManager.getCurrentTab().loadUrlFromBookmark(filename, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Empty or null URLs are dropped; view type -1 tells resolveTargetUrl to use the view's
     * current type, and the two-argument form passes its incognito flag as loadUrlInTab's
     * handleInBackground.
     */
    @Override
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadUrlInTab(url, -1, false);
    }

    @Override
    public void loadUrl(String url, boolean incognito) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        loadUrlInTab(url, -1, incognito);
    }

    /**
     * 加载URL
     */
    public void loadUrlInTab(String url, int viewType, boolean handleInBackground) {
        // Resolution first uses the search engine for viewType; when that yields nothing and the
        // text is not a saved page, it retries with the engine for view type 0. The result goes
        // through handleSpecialScheme with incognito false, and unless another handler took it
        // (internal URLs load regardless), the current tab loads it: applyUrl when smartUrlFilter
        // found no URL in the input, recordVisit otherwise.
        String savedPageFileName = null;
        loadInBackground = handleInBackground;
        // For non-internal URLs the status bar takes the default theme colour and both ad managers
        // are asked to load ahead of the page.
        if (!UrlUtils.isInternalUrl(url)) {
            StatusBarUtils.setStatusBarColor(activity,
                    activity.getResources().getColor(R.color.def_theme_bg_color));
            JuheInterstitialManager.getInstance(appContext).loadAd(5, null, false);
            NativeAdManager.getInstance(appContext).loadAd(12, null, true, 72);
        }
        savedPageFileName = UrlUtils.smartUrlFilter(url);
        final MainTabController mainTab = tabManager.getCurrentTab();
        String originOrHome = resolveTargetUrl(url, viewType, false);
        if (TextUtils.isEmpty(originOrHome) && !url.startsWith("saved_page_")) {
            originOrHome = resolveTargetUrl(url, viewType, true);
        }
        boolean match = false;
        // A null resolution makes handleSpecialScheme throw; the catch turns that and any other
        // failure into "not handled", and the null check below then leaves the tab unchanged.
        try {
            match = handleSpecialScheme(originOrHome, false);
        } catch (Exception e) {

        }
        if (!match || UrlUtils.isInternalUrl(originOrHome)) {
            if (mainTab != null && originOrHome != null) {
                if (TextUtils.isEmpty(savedPageFileName)) {
                    mainTab.applyUrl(originOrHome);
                } else {
                    mainTab.recordVisit(originOrHome);
                }
            }
        }
    }

    /**
     * Turns typed text into a loadable URL. The blank page passes through untouched. Otherwise the
     * view is told about the entry, and the engine comes from view type 0 when strict, else from
     * viewType or the current type for -1. Saved pages are loaded here and yield "". Text
     * smartUrlFilter rejects becomes a query: "  cats " becomes buildSearchUrl("cats"), while
     * all-space text becomes the blank page. A recognised URL may be swapped for
     * CommercialSearchConfig's mapping.
     */
    private String resolveTargetUrl(String url, int viewType, boolean strict) {
        // no need to continue when it's a blank page
        if (!url.equals("file:///android_asset/blank.html")) {
            SuperBrowserActivity.pendingViewType = -1;
            String engine = "";
            if (browserView != null) {
                browserView.onUrlEntered(url);
                if (strict) {
                    engine = browserView.getSearchEngineUrl(appContext, 0);
                } else {
                    int currentSearchEngineViewType = viewType == -1 ?
                            browserView.getCurrentViewType() : viewType;
                    engine = browserView.getSearchEngineUrl(appContext, currentSearchEngineViewType);
                }
            }

            if (handleSavedPageUrl(url)) {
                //savedPage should not go through this.
                return "";
            } else {
                String savedPageFileName = UrlUtils.smartUrlFilter(url);
                // Without a browser view the engine stays empty, so unrecognised text falls to the
                // else branch and null is returned instead of a search URL.
                if (savedPageFileName == null && !TextUtils.isEmpty(engine)) {
                    url = url.trim();
                    if (!TextUtils.isEmpty(url)) {
                        url = UrlUtils.buildSearchUrl(appContext, url.trim(), engine);
                    } else {
                        url = "file:///android_asset/blank.html";
                    }
                    EventTracker.trackFeature("search_total");
                } else {
                    if (!TextUtils.isEmpty(savedPageFileName)) {
                        String resolvedRespositoryUrl = CommercialSearchConfig.getInstance(appContext).resolveUrl(savedPageFileName);
                        if (!TextUtils.isEmpty(resolvedRespositoryUrl)) {
                            return resolvedRespositoryUrl;
                        }
                    }
                    url = savedPageFileName;
                }
            }
        }

        return url;
    }

    /**
     * Starts H5GameActivity from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
     * nothing starts while the tab controller reports a game already showing.
     */
    public void openWebGame(String url) {
        if (tabManager != null) {
            boolean success = tabManager.isWebGameShowing();
            if (!success) {
                Context ctx = appContext;
                Intent gameIntent = new Intent(ctx, H5GameActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                        .putExtra("url", url);
                ctx.startActivity(gameIntent);
            }
        }
    }

    @Override
    public void updateUrl(String url) {
        if (browserView != null) {
            browserView.updateUrl(url);
        }
    }

    @Override
    public void setProgress(int progress) {
        if (browserView != null) {
            browserView.setProgress(progress);
        }
    }

    /**
     * Market links go to the store app, and a successful hand-off skips all page-start work. Below
     * API 21 the legacy cookie sync is reset. The bookmark lookup answers through onResult, image
     * blocking set here is lifted in onPageFinished, and the tab's incognito and secure flags go
     * to updateNavigationState's empty and secure parameters.
     */
    @Override
    public void onPageStarted(SuperBrowserWebView view, String url, Bitmap favicon) {
        if (UrlUtils.isMarketUrl(url)) {
            boolean isOpened = MarketLauncher.openInMarket(
                    appContext, url, true, R.anim.window_fade_in, R.anim.window_fade_out);
            if (isOpened) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().resetSync();
        }
        if (browserView != null) {
            if (suppressNextLoad) {
                suppressNextLoad = false;
            } else {
                browserView.onPageStarted(url, favicon);
            }
        }
        BrowserDataManager.getInstance().queryBookmarkState(url, this);
        if (blockImages) {
            if (view != null) {
                view.getSettings().setBlockNetworkImage(true);
            }
        }
        if (browserView != null) {
            browserView.resetPageState();
        }
        final MainTabController currentTab = tabManager.getCurrentTab();
        if (currentTab != null) {
            updateNavigationState(view, true, currentTab.isIncognito(), currentTab.isSecure(), false);
        }
    }

    /**
     * Releases the current tab's memory and refreshes navigation whichever view finished;
     * updateNavigationState itself ignores views that are not the current tab's.
     */
    @Override
    public void onPageFinished(SuperBrowserWebView view, String url, Bitmap icon) {
        if (browserView != null) {
            browserView.onPageLoaded(view, url);
        }
        if (blockImages) {
            if (view != null) {
                view.getSettings().setBlockNetworkImage(false);
            }
        }
        final MainTabController currentTab = tabManager.getCurrentTab();
        if (currentTab != null) {
            currentTab.releaseMemory();
            updateNavigationState(view, false, currentTab.isIncognito(), currentTab.isSecure(), false);
        }

    }

    /**
     * Only the current tab's view is intercepted; for any other view false lets the WebView load
     * the URL itself. WebUrlHandler gets first pick, then handleSpecialScheme with incognito true,
     * which opens the throttled preload path in handleExternalIntent; exceptions there count as
     * not handled.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        boolean handled = false;
        final MainTabController scancodetab = tabManager.getCurrentTab();

        String scancodeurl = url;
        if (scancodetab != null && scancodetab.getCurrentView() != view) {
            return false;
        }
        if (WebUrlHandler.handleUrl(view.getContext(), view, scancodeurl)) {
            return true;
        }
        try {
            handled = handleSpecialScheme(url, true);
        } catch (Exception e) {
        }

        return handled;
    }

    /**
     * Every progress change reaches the preloader, but only the current tab's view updates the UI:
     * 100 is treated like a finish, with memory release and a navigation refresh, and progress is
     * not shown while paused.
     */
    @Override
    public void onProgressChanged(SuperBrowserWebView view, int newProgress, boolean optimizeResource) {
        final MainTabController currentTab = tabManager.getCurrentTab();
        if (webViewPreloader != null) {
            webViewPreloader.onProgressChanged(view, newProgress);
        }
        if (currentTab != null && currentTab.getCurrentView() == view) {
            if (newProgress == 100) {
                currentTab.releaseMemory();
                updateNavigationState(view, false, currentTab.isIncognito(), currentTab.isSecure(), false);
            }
            if (!paused) {
                if (browserView != null) {
                    browserView.onProgressChanged(view, newProgress);
                }
            }
        }
    }

    @Override
    public void updateTitle(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (browserView != null) {
                browserView.updateTitle(msg, true);
            }
        }
    }

    /**
     * Titles and URLs must be non-empty and come from the current tab's view, and the two
     * blank-page titles never reach the view. History is recorded only when updateHistory is false
     * and the URL is neither the blank page nor an "about:" URL, compared case-insensitively over
     * its first 6 characters; incognito views record only the search, not the visit.
     */
    @Override
    public void onReceivedTitle(SuperBrowserWebView view, String url, String title, boolean updateHistory) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return;
        }
        // Fail-safe: Check view origin
        MainTabController tab = tabManager.getCurrentTab();
        if (tab == null || tab.getCurrentView() != view) {
            return;
        }
        String keyword = view.getSearchKeyWord();
        // set the title content
        if (browserView != null && (TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(keyword))
                && !TextUtils.equals(title, "blank.html") && !TextUtils.equals(title, "back_blank.html")) {
            browserView.updateTitle(title, updateHistory);
        }
        if (!TextUtils.isEmpty(keyword)) {
            showSearchKeyword(keyword);
        }

        if (url.equals("file:///android_asset/blank.html")) {
            return;
        }
        if (url.regionMatches(true, 0, "about:", 0, 6) || "file:///android_asset/blank.html"
                .equals(url)) {
            return;
        }
        if (!updateHistory) {
            if (!view.isIncognito()) {
                BrowserDataManager.getInstance().recordVisit(url, title, view.isPreview());
                if (browserView != null) {
                    browserView.onHistoryRecorded(url, title);
                }
                BrowserDataManager.getInstance().recordSearchFromActivity(url, false, activity);
            } else {
                BrowserDataManager.getInstance().recordSearchFromActivity(url, true, activity);
            }
        }
    }

    @Override
    public void onFaviconChanged(SuperBrowserWebView view, Bitmap icon) {
        saveFavicon(view, icon);
    }

    @Override
    public void onHistoryUrlChanged(SuperBrowserWebView webView, String url) {
        recordHistoryEntry(webView, url);
    }

    @Override
    public void onSearchEngineSelected(@NonNull String engineId) {
        if (browserView != null) {
            browserView.onSearchEngineSelected(engineId);
        }
    }

    @Override
    public boolean handleSpecialUrl(String url) {
        if (browserView != null && !TextUtils.isEmpty(url)) {
            if (url.startsWith("ASuperVideo://")) {
                browserView.playVideo(url);
                return true;
            } else if (url.startsWith("ASuperWebPage://")) {
                if (webViewPreloader != null) {
                    webViewPreloader.onJsMessage(url);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tracks a back event only while the tab is loading, labelled web_page for a tab with a URL,
     * else news_center or home depending on what the view shows.
     */
    public void onBackPressedAction() {
        MainTabController tab = tabManager.getCurrentTab();
        if (tab != null) {
            boolean empty = tab.isEmptyUrl();
            boolean newsCenter = browserView.isNewsCenterShowing();
            if (tab.isLoading()) {
                EventTracker.trackNameSourceContainer("back", "dock",
                        empty ? (newsCenter ? "news_center" : "home") : "web_page");
            }
        }
    }

    /**
     * reloadPage, stopPage and goForward each act on the current tab only: reload, pause its
     * WebView, or resume it; onReloadClicked uses the last two.
     */
    public void reloadPage() {
        MainTabController tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.reload();
        }
    }

    public void stopPage() {
        MainTabController tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.pauseWebView();
        }
    }

    public void goForward() {
        MainTabController tab = tabManager.getCurrentTab();
        if (tab != null) {
            tab.resumeWebView();
        }
    }

    /**
     * Pre-fills the search box with the tab's search keyword when it has one, else with its URL;
     * with no tab or an empty tab the search opens blank with source "homepage".
     */
    @Override
    public void startSearch() {  // 搜索
        if (browserView != null) {
            final MainTabController tab = tabManager.getCurrentTab();
            String url = null;
            String search = "";
            if (tab != null && !tab.isEmptyUrl()) {
                search = tab.getSearchKeyword();
                if (!TextUtils.isEmpty(search)) {
                    url = search;
                } else {
                    url = tab.getCurrentUrl();
                }
            }
            browserView.setSearchSource(TextUtils.isEmpty(url) ? "homepage" : "web_page");
            browserView.openSearch(url);
            if (!TextUtils.isEmpty(search)) {
                showSearchKeyword(search);
            }
            SearchNotificationHelper.getInstance(activity).showQuickSearchGuide(activity);
        }
    }

    /**
     * Relays only for the current tab's view, passing the number of tabs of the same incognito
     * kind as that view.
     */
    @Override
    public void updateNavigationState(SuperBrowserWebView view, boolean startingLoad, boolean empty,
                                      boolean secure, boolean addTab) {
        if (browserView != null) {
            MainTabController currentTab = tabManager.getCurrentTab();
            if (currentTab != null && currentTab.getCurrentView() == view) {
                browserView.updateNavigationState(
                        view,
                        startingLoad,
                        empty,
                        secure,
                        tabManager == null ? 1 : tabManager.getTabCount(view.isIncognito()),
                        addTab);
            }
        }
    }

    @Override
    public void showNativeAd() {
        if (browserView != null &&
                NativeAdManager.getInstance(appContext).isAdReady(12)) {
            browserView.showNativeAd();
        }
    }

    @Override
    public boolean onLongClick(View v, WebView.HitTestResult testResult) {
        return browserView != null && browserView.onLongPress(v, testResult);
    }

    /**
     * Three cases: an empty tab opens the tab list from the home page view type, a night-mode tab
     * from the error page view type, and a tab with a page first refreshes all thumbnails, pauses
     * all tabs and marks externally opened tabs by index before the list is shown.
     */
    public void showTabsOverview() {
        if (null == tabManager || null == tabManager.getCurrentTab()) {
            return;
        }
        if (tabManager.getCurrentTab().isEmptyUrl()) {
            if (browserView != null) {
                browserView.openTabsView(MainPageController.ViewType.HOME_PAGE_VIEW);
            }
            notifyTabsChanged();
        } else if (tabManager.getCurrentTab().isNightMode()) {
            browserView.openTabsView(MainPageController.ViewType.ERROR_PAGE_VIEW);
            notifyTabsChanged();
        } else {
            tabManager.updateThumbnailsAll();
            tabManager.pauseAllTabs();
            ArrayList<MainTabController> tabs = tabManager.getAllTabs();
            int tabsCount = tabManager.getTabCount();
            for (int i = 0; i < tabsCount; i++) {
                if (tabs.get(i).isFromExternal()) {
                    browserView.markTabFromExternal(i);
                }
            }
            notifyTabsChanged();
        }
    }

    public void notifyTabsChanged() {
        if (browserView != null) {
            browserView.showTabList();
        }
    }

    @Override
    public void onTabCountChanged() {
        if (browserView != null) {
            browserView.onTabCountChanged();
        }
    }

    /**
     * canGoBack true pauses the current tab's WebView and logs "refresh"; false resumes it and
     * logs "stop".
     */
    @Override
    public void onReloadClicked(boolean canGoBack) {
        String url = "";
        if (tabManager != null) {
            MainTabController tab = tabManager.getCurrentTab();
            if (tab != null) {
                url = tab.getCurrentUrl();
            }
        }
        if (canGoBack) {
            stopPage();
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "refresh");
            bundle.putString("from_source_s", "search_bar");
            EventTracker.trackRaw(67262581, bundle);

        } else {
            goForward();
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "stop");
            bundle.putString("from_source_s", "search_bar");
            EventTracker.trackRaw(67262581, bundle);
        }
    }

    /**
     * Lets the view prepare its menu, then returns whether it showed one; without a view no menu
     * is shown.
     */
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (browserView != null) {
            browserView.onPrepareMenu();
        }
        if (browserView != null) {
            return browserView.showMenu();
        }
        return false;
    }

    // Handles special url schemes before falling back to external intents
    private boolean handleSpecialScheme(String url, boolean incognito) {
        if (url.startsWith("wtai://wp/")) {
            if (url.startsWith("wtai://wp/mc;")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(WebView.SCHEME_TEL + url.substring(13)));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("load_url_in_app", true);
                activity.startActivity(intent);
                return true;
            }
        } else if (url.startsWith(WebView.SCHEME_MAILTO)) {
            // mailto links become an ACTION_SEND email with recipient, body, subject and cc from
            // the parsed link; they start from the application context, hence NEW_TASK.
            MailTo mailTo = MailTo.parse(url);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    mailTo.getTo()
            });
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
            intent.setType("message/rfc822");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            appContext.startActivity(intent);
            return true;
        } else if (url.startsWith("intent://")) {
            // A parse failure returns false. Clearing the component and selector and adding
            // BROWSABLE limits the target to activities that accept browser links; if starting
            // fails, control falls through to handleExternalIntent.
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (Exception ex) {
                return false;
            }
            if (intent != null) {
                try {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    appContext.startActivity(intent);
                    return true;
                } catch (Exception e) {
                }
            }
        } else if (url.startsWith("geo:") || url.startsWith(WebView.SCHEME_TEL)) {
            // geo: and tel: links open directly with ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            appContext.startActivity(intent);
            return true;
        } else if (url.startsWith("http://webgame")) {
            if (tabManager != null) {
                MainTabController tab = tabManager.getCurrentTab();
                if (tab != null) {
                    if (browserView != null && tab.isEmptyUrl()) {
                        browserView.exitHomePage();
                    }
                }
            }
            openWebGame(url);
            return true;
        }

        return handleExternalIntent(url, incognito);
    }

    private boolean handleExternalIntent(String url, boolean incognito) {
        if (UrlUtils.isMarketUrl(url)) {
            boolean isOpened = MarketLauncher.openInMarket(
                    appContext, url, true, R.anim.window_fade_in, R.anim.window_fade_out);
            if (isOpened) {
                return true;
            }
        }
        Intent intent = null;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            return false;
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            String packagename = intent.getPackage();
            if (packagename != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:"
                        + packagename));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("load_url_in_app", true);
                intent.putExtra("load_url_in_app", true);
                activity.startActivity(intent);
                return true;
            } else if (url == null || url.startsWith("http")) {
                return false;
            }
            return true;
        } else {
            // sanitize the Intent, ensuring web pages can not bypass browser
            // security (only access to BROWSABLE activities).
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // Above API 18, a link whose guessed file name looks downloadable or like media, and
            // that is not known HTML, is probed by checkDownloadable on a worker thread and
            // consumed here; the outcome comes back as mainHandler message 1, 2 or 6.
            if (UrlUtils.URL_PATTERN.matcher(url).matches()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    final String file = URLUtil.guessFileName(url, null, null);
                    if (!FileUtils.isKnownHtmlUrl(url)
                            && (FileUtils.isDownloadableFile(file) || FileUtils.isMediaFile(file))) {
                        final String mimeType = FileUtils.getMimeType(file);
                        MainTabController tab = tabManager.getCurrentTab();
                        if (tab != null) {
                            SuperBrowserWebView currentWebView = tab.getCurrentView();
                            if (currentWebView != null) {
                                checkDownloadable(new DownloadInfo(appContext, url, mimeType,
                                        DownloadSettingsProvider.from(appContext,
                                                currentWebView).getUserAgent(), "", null, 0L,
                                        FileUtils.getDownloadPath(appContext), url, ""));
                                return true;
                            }
                        }
                    }
                }
                if (browserView != null) {
                    browserView.onLinkClicked();
                }
                // lastLoadTime is updated on both branches, so only links more than 2000 ms apart
                // take the preload path: with lastLoadTime 10000, a link at 11500 (gap 1500)
                // returns false and resets it to 11500, so the next must come after 13500. The
                // path also needs the incognito argument, a preloadable view, no redirect and no
                // error.
                long time = System.currentTimeMillis();
                MainTabController currentTab = tabManager.getCurrentTab();
                if (incognito && (time - lastLoadTime > 2000) && currentTab != null
                        && currentTab.getCurrentView().canPreload() && !currentTab.isRedirecting()
                        && !currentTab.hasError()) {
                    lastLoadTime = time;
                    if (webViewPreloader != null) {
                        // A WebView the preloader returns for this URL is attached to the tab
                        // instead of loading; otherwise the tab loads the URL itself, and either
                        // way true stops the old view from navigating.
                        SuperBrowserWebView preloaded = webViewPreloader.takeWebView(url);
                        if (preloaded != null) {
                            currentTab.attachView(preloaded, url);
                            if (browserView != null) {
                                browserView.onPreloadForward();
                            }
                            EventTracker.trackNameUrlResult("preload_webpage_next", currentTab.getCurrentUrl(), null);
                            return true;
                        }
                    }
                    currentTab.recordVisit(url);
                    return true;
                } else {
                    lastLoadTime = time;
                    return false;
                }
            }

            try {
                if (url != null && url.contains("weixin://")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    if (activity.startActivityIfNeeded(intent, -1)) {
                        EventTracker.trackFeatureFlag("open_native_app_success", url);
                        return true;
                    }
                    EventTracker.trackFeatureFlag("open_native_app_fail", url);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Makes openerTab current, then loads url through loadUrl; a null tab does nothing.
     */
    public void loadInTab(MainTabController openerTab, String url,
                          boolean switchToTab) {
        if (openerTab != null) {
            tabManager.setCurrentTab(openerTab, switchToTab, url);
            if (null != url) {
                loadUrl(url);
            }
        }
    }

    @Override
    public void refreshTabs() {
        if (browserView != null) {
            browserView.refreshTabs();
        }
    }

    /**
     * Order: refresh the flags, make sure a tab is current (falling back to the last tab, or
     * giving up when there are none), then push actions, a saved page file name, and last URL or
     * search handling. Launcher intents and intents replayed from recents
     * (FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) only bring the browser forward without loading
     * anything.
     */
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            openFromPushNotify = intent.getBooleanExtra("extra_open_from_push_notify", false);
            openedFromApp = false;
            linkFromOutside = false;
        }
        MainTabController mainTab = tabManager.getCurrentTab();
        if (mainTab == null) {
            if (tabManager.getTabCount() == 0) {
                return;
            }
            mainTab = tabManager.getAllTabs().get(tabManager.getTabCount() - 1);
            if (mainTab == null) {
                return;
            }
            tabManager.setCurrentTab(mainTab, false, null);
        }
        if (intent == null) {
            return;
        }
        final MainTabController finalTab = mainTab;
        boolean handled = handlePushIntent(intent, false);
        if (handled) {
            return;
        }
        String fileName = intent.getStringExtra("extra_saved_page_file_name");
        if (fileName != null && !fileName.isEmpty()) {
            finalTab.loadUrlFromBookmark(fileName, false);
            return;
        }
        String action = intent.getAction();
        int flags = intent.getFlags();
        if (Intent.ACTION_MAIN.equals(action)
                || (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        String url = null;
        logIntent(intent);
        url = resolveSearchUrl(intent);
        // Same as dispatchIntent's empty-URL path, except no blank page is opened first.
        if (TextUtils.isEmpty(url)) {
            if (isSearchIntent(intent)) {
                suppressNextLoad = true;
                boolean voice = intent.getBooleanExtra("hasClickVoiceBtn", false);
                if (voice && SearchEngineHelper.isVoiceSearchAvailable(activity)) {
                    SearchEngineHelper.startVoiceSearch(activity, 4101);
                    EventTracker.trackName("voice_search");
                } else {
                    browserView.showSearchPage("", false, false);
                    String query = intent.getStringExtra("query");
                    if (!TextUtils.isEmpty(query)) {
                        EventTracker.trackingEnabled = false;
                        EventTracker.trackSearchQuery("action_search_long_press",
                                query, HomepageSearchManager.getInstance(appContext).getCurrentEngineName(appContext, 0), null);
                    }
                }
            }
            return;
        }
        // Falls back to the original URL when CommercialSearchConfig has no mapping.
        String newUrl = CommercialSearchConfig.getInstance(appContext).resolveUrl(url);
        if (TextUtils.isEmpty(newUrl)) {
            newUrl = url;
        }
        // The homepage URL raises the set-default latch for updateSetDefaultState; when the intent
        // also carries extra_in_set_default_browser, the current default-browser state is reported
        // by toast and tracked, and nothing is loaded.
        if (newUrl.equals("http://www.homepage.example")) {
            setDefaultPending = true;
            boolean setDefaultCommand = intent.getBooleanExtra(
                    "extra_in_set_default_browser", false);
            if (setDefaultCommand) {
                final boolean isSucc = DefaultBrowserHelper.
                        checkDefaultBrowserState(appContext);
                if (isSucc) {
                    UiUtils.showToast(appContext, appContext.getString(R.string.set_defalut_success_toast), Toast.LENGTH_SHORT);
                    EventTracker.trackDisplayType("default_success", "system_pop_up");
                } else {
                    UiUtils.showToast(appContext, (CharSequence) appContext.getString(R.string.set_default_fail_toast));
                    EventTracker.trackDisplayType("default_fail", "system_pop_up");
                }
                return;
            }
        }
        // javascript: URLs run in the current tab and skip tracking and the default-browser guide.
        if (newUrl.startsWith("javascript:")) {
            openUrl(newUrl, false, false, false);
            return;
        }
        EventTracker.trackActionUrlSource("receive_web_title", newUrl, "out_side_link");
        // Extras choose the target: load_in_current loads in the current tab, load_in_incognito
        // opens an incognito load, and otherwise the URL opens with active as openUrl's last
        // argument and may show the outside-link guide.
        if (intent.getBooleanExtra("load_in_current", false)) {
            finalTab.recordVisit(newUrl);
        } else if (intent.getBooleanExtra("load_in_incognito", false)) {
            openUrl(newUrl, true, false, false);
        } else {
            openUrl(newUrl, false, false, active);
            checkDefaultBrowserGuide();
            EventTracker.trackNameWithSource("open_app_from_link", "background");
        }
    }

    /**
     * Prefers the intent's own URL; only when there is none does a "query" extra become a search
     * URL for the view-type-0 engine, also recorded as a search. Returns null when neither
     * applies.
     */
    private String resolveSearchUrl(Intent intent) {
        String url = UrlUtils.getUrlFromIntent(intent);
        if (null == url && browserView != null) {
            String engineId = browserView.getSearchEngineUrl(appContext, 0);
            if (!TextUtils.isEmpty(engineId)) {
                String query = intent.getStringExtra("query");
                if (query != null) {
                    url = query.trim();
                    url = UrlUtils.buildSearchUrl(appContext, url, engineId);
                    BrowserDataManager.getInstance().recordSearch(url, false);
                }
            }
        }
        return url;
    }

    /**
     * The released view stops and is parked on the blank page; when it will not be reused the view
     * also leaves the home page.
     */
    @Override
    public void releaseWebView(SuperBrowserWebView webView, boolean reuse) {
        if (webView != null) {
            webView.stopLoading();
            webView.loadUrl("file:///android_asset/blank.html");
        }

        if (!reuse) {
            if (browserView != null) {
                browserView.exitHomePage();
            }
        }
    }

    @Override
    public void onCloseWindow() {
        if (browserView != null) {
            browserView.onCloseWindow();
        }
    }

    @Override
    public void onPageLoaded(WebView view, String urlOriginal) {
        if (browserView != null) {
            browserView.onPageLoaded(view, urlOriginal);
        }
    }

    /**
     * Skips null icons and incognito views; the icon is stored under the view's current URL,
     * passed for both URL arguments.
     */
    private void saveFavicon(SuperBrowserWebView webView, Bitmap icon) {
        if (icon == null) {
            return;
        }

        if (!webView.isIncognito()) {
            BrowserDataManager.getInstance().saveFavicon(webView.getUrl(),
                    webView.getUrl(), icon);
        }
    }

    /**
     * Incognito views are not recorded; otherwise the history entry for the view's current URL is
     * updated with url.
     */
    private void recordHistoryEntry(SuperBrowserWebView webView, String url) {
        if (url == null) {
            return;
        }

        if (!webView.isIncognito()) {
            BrowserDataManager.getInstance().updateHistoryEntry(webView.getUrl(), url);
        }
    }

    @Override
    public void loadUrlFromPage(String url) {
        loadUrl(url);
    }

    @Override
    public void onReceivedUrl(String url) {
        if (browserView != null) {
            browserView.onReceivedUrl(url);
        }
    }

    @Override
    public void showSearchPage(String url, boolean incognito, boolean newTab, String from) {
        if (browserView != null) {
            browserView.setSearchSource(from);
            browserView.showSearchPage(url, incognito, newTab);
        }
    }

    /**
     * Writes the bookmark flag, then updates matching tabs at once through onResult instead of
     * waiting for a lookup.
     */
    public void setBookmarked(String url, boolean bookmarked) {
        BrowserDataManager.getInstance().setBookmarked(url, bookmarked);
        onResult(url, bookmarked);
    }

    /**
     * Answers BrowserDataManager lookups as well as direct calls: tabs showing url get the new
     * state, and the toolbar refreshes only when updateTabsForUrl returns true.
     */
    @Override
    public void onResult(String url, boolean isInLibrary) {
        if (tabManager != null) {
            boolean browser = tabManager.updateTabsForUrl(url, isInLibrary);
            if (browser) {
                if (browserView != null) {
                    browserView.updateToolbar(false);
                }
            }
        }
    }

    /**
     * Routes by request code: 1100 uses the result code to open search, exit, load a URL
     * (incognito when URL_KEY is "privatesite") or show the input dialog; 4097 re-checks the
     * current page's bookmark state on success; 4101 loads the spoken search text; 4102 and 4103
     * go to the file chooser's onFileResult and onFilesResult; the other listed codes go to the
     * view.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1100:
                if (resultCode == 1101) {
                    showSearchPage("", false, true, "mine");
                } else if (resultCode == 1102) {
                    exitBrowser();
                } else if (resultCode == 1103) {
                    if (data != null) {
                        String url = data.getStringExtra("URL");
                        final String from = data.getStringExtra("URL_KEY");
                        final boolean isPrivate = "privatesite".equals(from);
                        if (isPrivate) {
                            loadUrl(url, true);
                        } else {
                            loadUrl(url);
                        }
                    }
                } else if (resultCode == 10010) {
                    showInputDialog();
                }
                break;
            case 4097:
                if (resultCode == Activity.RESULT_OK) {
                    MainTabController tab = tabManager.getCurrentTab();
                    String url = null;
                    if (tab != null) {
                        url = tab.getCurrentUrl();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        BrowserDataManager.getInstance().queryBookmarkState(url, this);
                    }
                }
                break;
            case 4098:
            case 4099:
            case 4100:
                if (null != browserView) {
                    browserView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 4101:
                String searchKeyword = SearchEngineHelper.getVoiceSearchResult(resultCode, data);
                if (!TextUtils.isEmpty(searchKeyword)) {
                    loadUrl(searchKeyword);
                    if (browserView != null) {
                        browserView.setSearchText(searchKeyword);
                    }
                }
                break;
            case 4102:
                if (fileChooser != null) {
                    fileChooser.onFileResult(resultCode, data);
                }
                break;
            case 4103:
                FileChooserHandler fileChooserHandler = fileChooser;
                if (fileChooserHandler != null) {
                    fileChooserHandler.onFilesResult(resultCode, data);
                }
                break;
            case 4104:
            case 4105:
            case 4112:
            case 4113:
            case 4114:
                // The view gets these results only on RESULT_OK, while result code 10010 opens the
                // input dialog instead.
                if (browserView != null && resultCode == Activity.RESULT_OK) {
                    browserView.onActivityResult(requestCode, resultCode, data);
                }
                if (resultCode == 10010) {
                    showInputDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saved credentials are used only when the handler allows reuse and the view returns exactly a
     * username and a password; otherwise a dialog asks, kept in httpAuthDialog so onPause can
     * dismiss it.
     */
    @Override
    public void onHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        String username = null;
        String password = null;
        boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();
        if (reuseHttpAuthUsernamePassword && view != null) {
            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }
        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            httpAuthDialog = new HttpAuthDialog(activity, this);
            httpAuthDialog.show(handler, host, realm, incognito);
        }
    }

    /**
     * Probes a link on a TaskExecutor thread with a HEAD request that does not follow redirects,
     * with 10 s connect and 5 s read timeouts and spaces encoded as %20. An HTML content type
     * posts message 6, an error status posts message 1 with the code, anything else posts message
     * 2 to start the download; an IOException posts message 1 with code 0, and a malformed URL
     * posts nothing.
     */
    private void checkDownloadable(final DownloadInfo info) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The handler is read once as the task starts; if onDestroy has already nulled the
                // field by then, no result is posted.
                final Handler handler = mainHandler;
                try {
                    URL url = new URL(info.getUrl().replace(" ", "%20"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("HEAD");
                    int code = connection.getResponseCode();
                    String mime = connection.getContentType();
                    if (handler != null) {
                        if (!TextUtils.isEmpty(mime) && mime.contains("text/html")) {
                            handler.sendMessage(handler.obtainMessage(6, info.getUrl()));
                        } else if (com.apollo.downloadlibrary.status.DownloadStatus.isStatusError(code)) {
                            handler.sendMessage(handler.obtainMessage(1, code, 0,
                                    info.getUrl()));
                        } else {
                            handler.sendMessage(handler.obtainMessage(2, info));
                        }
                    }
                } catch (MalformedURLException e) {
                } catch (IOException e) {
                    if (handler != null) {
                        handler.sendMessage(handler
                                .obtainMessage(1, 0, 0, info.getUrl()));
                    }
                }
            }
        });
    }

    /**
     * Sends the cookies stored for the URL and the current tab's URL as referer, and asks for an
     * interstitial ad to load before the download controller takes over.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        if (downloadController != null) {
            String cookie = CookieManager.getInstance().getCookie(url);
            String referer = "";
            TabController controller = tabManager;
            if (controller != null && controller.getCurrentTab() != null) {
                referer = tabManager.getCurrentTab().getCurrentUrl();
            }
            JuheInterstitialManager.getInstance(activity)
                    .loadAd(11, null, false);
            downloadController.startDownload(url, cookie, userAgent, contentDisposition, mimetype,
                    contentLength, referer, "", true);
        }
    }

    /**
     * Posts message 5 so PermissionRequest2 is called on the handler's thread.
     */
    public void sendRetryMessage() {
        if (mainHandler != null) {
            mainHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onGeolocationPermission(String origin, GeolocationPermissions.Callback callback,
                                        String url) {
        if (browserView != null) {
            browserView.showGeolocationPrompt(origin, callback, url);
        }
    }

    @Override
    public void hideToolbar(boolean hide) {
        if (browserView != null) {
            browserView.hideToolbar(hide);
        }
    }

    /**
     * When the current view's back/forward list is empty and its pool can step back, the view is
     * recycled and the pool returns to the previous WebView; the pool's canGoBack and canGoForward
     * are passed as the empty and secure arguments, with addTab true.
     */
    @Override
    public void checkEmptyHistory() {
        final MainTabController tab = tabManager.getCurrentTab();
        if (null == tab) {
            return;
        }
        SuperBrowserWebView originalWebView = tab.getCurrentView();
        if (null == originalWebView) {
            return;
        }
        WebBackForwardList copyListBefore = originalWebView.copyBackForwardList();
        if (null != copyListBefore && copyListBefore.getSize() == 0) {
            SuperWebViewPool pool = tab.getWebViewPool();
            if (pool.canGoBack()) {
                originalWebView.recycle();
                pool.goBack();
                pool.updateState();
                updateNavigationState(tab.getCurrentView(), originalWebView.isLoading(),
                        pool.canGoBack(), pool.canGoForward(), true);
            }
        }
    }

    /**
     * A WebView handed back is offered to the preloader for reuse.
     */
    @Override
    public void recycleWebView(@NonNull SuperBrowserWebView browserWebView) {
        if (webViewPreloader != null) {
            webViewPreloader.tryPreload(browserWebView);
        }
    }

    /**
     * Takes a spare default view from the preloader, or returns null when there is none.
     */
    @Override
    public SuperBrowserWebView obtainWebView() {
        if (webViewPreloader == null) {
            return null;
        }
        return webViewPreloader.takeDefaultWebView();
    }

    private String stripUrlToOrigin(String url) {
        if (!URLUtil.isDataUrl(url)) {
            try {
                URL u = new URL(url);
                url = u.getProtocol() + "://" + u.getHost();
            } catch (MalformedURLException ex) {
            }
        }
        return url;
    }


    /**
     * Each of the four JS dialog methods returns true, telling the WebView that this class answers
     * result through its own dialog.
     */
    @Override
    public boolean onJsAlert(final WebView view, String url, String message,
                             final JsResult result) {
        url = stripUrlToOrigin(url);
        CommonDialog.showAlert(activity, incognito, url, message, result);
        return true;
    }

    @Override
    public boolean onJsConfirm(final WebView view, String url, String message,
                               final JsResult result) {
        url = stripUrlToOrigin(url);
        CommonDialog.showConfirmDialog(activity, incognito, url, message, result);
        return true;
    }

    @Override
    public boolean onJsPrompt(final WebView view, String url, String message,
                              String defaultVaule, final JsPromptResult result) {
        final EditDialog dialog = new EditDialog(activity, incognito);
        url = stripUrlToOrigin(url);
        if (url != null) {
            dialog.setTitle(url);
        }
        dialog.setInputVisibility(View.VISIBLE);
        dialog.setMessage(message);
        dialog.setInputText(defaultVaule);
        dialog.setRightButton(R.string.common_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
                result.confirm(dialog.getInputText());
            }
        });
        dialog.setLeftButton(R.string.common_no, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
                result.cancel();
            }
        });
        dialog.setMiddleButtonVisibility(View.VISIBLE);
        dialog.setMiddleButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialogSafely(dialog);
                result.cancel();
            }
        });
        dialog.requestInputFocus();
        // The dialog is not cancelable, so only its buttons answer the result: yes confirms with
        // the typed text, no and cancel both cancel.
        dialog.setCancelable(false);
        UiUtils.showDialogSafely(dialog);
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(final WebView view, String url, String message,
                                    final JsResult result) {
        url = stripUrlToOrigin(url);
        CommonDialog.showYesNoDialog(activity, incognito, url, message, result);
        return true;
    }

    /**
     * Only one custom view at a time; a second request is refused at once through
     * onCustomViewHidden.
     */
    @Override
    public void onShowCustomView(View video, WebChromeClient.CustomViewCallback callback) {
        if (browserView.isCustomViewShowing()) {
            callback.onCustomViewHidden();
        } else {
            browserView.showCustomView(video, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (browserView.isCustomViewShowing()) {
            browserView.hideCustomView();
        }
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return browserView.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return browserView.getVideoLoadingProgressView();
    }

    /**
     * Each chooser request replaces fileChooser, so onActivityResult and onDestroy act only on the
     * latest one.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        fileChooser = new FileChooserHandler(this);
        fileChooser.openFileChooser(uploadFile, acceptType);
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams) {
        fileChooser = new FileChooserHandler(this);
        fileChooser.showFileChooser(uploadFile, fileChooserParams);
    }

    /**
     * Queues the bookmark and marks matching tabs as bookmarked at once.
     */
    @Override
    public void addBookmark(String url, String title, Bitmap icon) {
        BrowserDataManager.getInstance().queueBookmarkAdd(url, title, icon, activity);
        onResult(url, true);
    }

    /**
     * handleExit returns whether a dialog was shown; when none was, finishing is set before finish
     * so onDestroy saves the session.
     */
    @Override
    public void exitBrowser() {
        if (activity != null && exitHelper != null) {
            boolean needShowDialog = exitHelper.handleExit(activity, incognito, true);
            if (!needShowDialog) {
                finishing = true;
                activity.finish();
            }
        }
    }

    @Override
    public MainTabController getPageManager() {
        // fetch current tab
        if (tabManager != null) {
            return tabManager.getCurrentTab();
        }
        return null;
    }

    /**
     * Inverts the stored night mode, stores it and keeps it in incognito, then applies it to the
     * view and every tab.
     */
    public void toggleNightMode() {
        // 切换夜间模式
        incognito = !BrowserSettings.getInstance(appContext).isNightMode();
        BrowserSettings.getInstance(appContext).setNightMode(incognito);
        if (browserView != null) {
            browserView.setNightMode(incognito);
        }
        if (tabManager != null) {
            tabManager.setNightMode(incognito);
        }
    }

    /**
     * Turns night mode off in the tabs only; the stored setting and incognito keep their values.
     */
    public void resetAllTabFlags() {
        // 关闭夜间模式
        if (tabManager != null) {
            tabManager.setNightMode(false);
        }
    }

    public boolean isNightMode() {
        return incognito;
    }


    @Override
    public void refreshDownloads() {
        if (browserView != null) {
            browserView.refreshDownloads();
        }
    }

    /**
     * Returns true only for a push click whose action URL is set and whose type is not 300; that
     * URL opens and the caller stops. Type 300 with a theme saves the theme instead. The other
     * recognised actions are handled but still return false, so onNewIntent keeps processing.
     */
    private boolean handlePushIntent(final Intent intent, boolean inOnCreate) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_click_push_notify")) {
                final PushMessageBody body = intent.getParcelableExtra("extra_push_message_body");
                if (body == null) {
                    return false;
                }
                String msgid = intent.getStringExtra("extra_message_id");
                final String action_url = body.getActionUrl();
                final String third_source = body.getThirdSource();
                final ThemeBaseInfo theme = intent.getParcelableExtra("extra_theme_base_info");
                final int push_message_type = body.getMessageType();
                EventTracker.trackPushMessage(msgid, "click_push_notification",
                        "" + body.getMessageType(), body.getSubType(), body.getSourceId());
                if (!TextUtils.isEmpty(action_url) && push_message_type != 300) {
                    if (push_message_type == 400) {
                        clickedPushMessage = true;
                    }
                    openUrl(action_url, false, false, false);
                    return true;
                }
                if (theme != null && push_message_type == 300) {
                    clickedPushMessage = true;
                    ThemeSettingsActivity.saveTheme(appContext, theme);
                }
            } else if (TextUtils.equals(action, "org.tercel.searchnotificaion.ACTION_NOTIFY_OPERATION")) {
                // The search notification's settings button opens the engine choice; a hot word
                // without a URL is put in the search box.
                if (intent.getIntExtra("extra_notify_operation_index", 0) == 0x000FF103) {
                    activity.startActivity(new Intent(activity, SearchEngineActivity.class));
                } else {
                    HWInfo hotWord = intent.getParcelableExtra("extra_notify_operation_key_word_data");
                    browserView.showSearchPage(hotWord == null ? "" : hotWord.word, false, false);
                }
            } else if (TextUtils.equals(action, "action_open_url_from_video_activity")) {
                String url = CommonConfig.getInstance(appContext).getLastVideoUrl();
                openUrl(url, false, false, false);
            }
            // Runs for every non-null intent whatever its action: a hierarchical data URI with
            // query type=1 shows the online theme page, and non-numeric types are ignored.
            Uri data = intent.getData();
            if (data != null && !data.isOpaque()) {
                String type = data.getQueryParameter("type");
                if (!TextUtils.isEmpty(type)) {
                    int typeInt = 0;
                    try {
                        typeInt = Integer.parseInt(type);
                        switch (typeInt) {
                            case 1:
                                browserView.showOnlineTheme();
                                break;
                            default:
                                break;

                        }
                    } catch (NumberFormatException e) {
                    }
                }

            }
        }
        return false;
    }

    public void performToolbarAction() {
        if (browserView != null) {
            browserView.performToolbarAction();
        }
    }

    /**
     * Saves at once when write permission is held; otherwise an explanation dialog asks for it and
     * the save runs from onGranted, while a denial does nothing.
     */
    public void requestSavePagePermission() {
        if (PermissionUtils.hasWriteStoragePermission(appContext)) {
            saveOfflinePage();
        } else {
            PermissionCallback2 permissionCallback = new PermissionCallback2() {
                @Override
                public void onGranted(String[] permissions) {
                    saveOfflinePage();
                }

                @Override
                public void onDenied(String[] permissions) {
                    // ignore
                }
            };

            PermissionUtils.showWriteStorageExplainDialog(activity, appContext.getString(R.string.save_page_permission_explain_dialog_msg),
                    appContext.getString(R.string.write_storage_permission_request_failed_toast),
                    "offline_page_write_storage", permissionCallback);
        }
    }

    /**
     * The page is saved under the current time in milliseconds as its name.
     */
    private void saveOfflinePage() {
        MainTabController tab = getPageManager();
        if (null != tab) {
            tab.savePage(Long.toString(System.currentTimeMillis()));
        }
    }

    @Override
    public boolean isCurrentTabResumed() {
        boolean isResumed = false;
        if (tabManager != null) {
            MainTabController tab = tabManager.getCurrentTab();
            if (tab != null) {
                isResumed = tab.isResumed();
            }
        }
        return isResumed;
    }

    @Override
    public void onSavePageFinished() {
        if (browserView != null) {
            browserView.onSavePageFinished();
        }
    }

    public void refreshView() {
        if (browserView != null) {
            browserView.refresh();
        }
    }

    public void saveShortcut() {
        saveBookmarkIntent();
    }

    /**
     * Resolves the current URL through UrlResolver and loads the result in the current tab through
     * recordVisit.
     */
    private void saveBookmarkIntent() {
        if (tabManager == null) {
            return;
        }
        MainTabController tab = tabManager.getCurrentTab();
        if (tab == null) {
            return;
        }
        String url = tab.getCurrentUrl();
        String title = UrlResolver.resolve(appContext, url);
        tab.recordVisit(title);
    }

    @Override
    public void addTab(SiteItem siteItem, boolean addIfNonExisting, String from) {
        if (browserView != null) {
            browserView.addTab(siteItem, addIfNonExisting, from);
        }
    }

    /**
     * Same as addTab with addIfNonExisting false and an empty source.
     */
    public void openSiteItem(SiteItem siteItem) {
        if (browserView != null) {
            browserView.addTab(siteItem, false, "");
        }
    }

    @Override
    public List<SiteItem> getTabs() {
        if (browserView != null) {
            return browserView.getTabs();
        } else {
            return null;
        }
    }

    @Override
    public void updateBookmark(String focusUrl, String aliasTitle, Bitmap favicon) {
        BrowserDataManager.getInstance().queueBookmarkUpdate(focusUrl, aliasTitle, favicon, true);
    }

    /**
     * Unlike exitBrowser, exits without asking the exit helper; finishing makes onDestroy save the
     * session, and the interstitial is shown through the application context.
     */
    @Override
    public void exitApp() {
        finishing = true;
        if (activity != null) {
            activity.finish();
        }
        if (SuperBrowserApplication.mContext != null) {
            JuheInterstitialManager.getInstance(SuperBrowserApplication.mContext).showAd(24);
        }
    }

    /**
     * Like resolveTargetUrl without its side effects: empty input gives "", the blank page passes
     * through, unrecognised text becomes a view-type-0 search URL, and a recognised URL is
     * returned as smartUrlFilter gave it, with no saved-page or CommercialSearchConfig handling.
     * Without a browser view unrecognised text yields null.
     */
    public String getOriginOrHome(String url) {
        String resolvedUrl = "";
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.equals("file:///android_asset/blank.html")) {
            return url;
        }
        String engineId = "";
        if (browserView != null) {
            engineId = browserView.getSearchEngineUrl(appContext, 0);
        }
        String savedPageFileName = UrlUtils.smartUrlFilter(url);
        if (savedPageFileName == null && !TextUtils.isEmpty(engineId)) {
            url = url.trim();
            resolvedUrl = UrlUtils.buildSearchUrl(appContext, url.trim(), engineId);
        } else {
            resolvedUrl = savedPageFileName;
        }
        return resolvedUrl;
    }

    @Override
    public void onScrollChanged(int oldY, int newY) {
        if (browserView != null) {
            browserView.onScrollChanged(oldY, newY);
        }
    }

    @Override
    public void updateTabs(List<SiteItem> retToadd, List<SiteItem> retToRemove, boolean isRecovery,
                           boolean showPrompt) {
        if (browserView != null) {
            browserView.updateTabs(retToadd, retToRemove, isRecovery, showPrompt);
        }
    }

    @Override
    public void onKeyLongPress(int keyCode, KeyEvent event) {
        if (browserView != null) {
            browserView.onKeyLongPress();
        }
    }

    @Override
    public void refreshHomePage() {
        if (browserView != null) {
            browserView.refreshHomePage();
        }
    }

    @Override
    public void updatePageProgress(String url, int progress) {
        if (browserView != null) {
            browserView.onProgressUpdated(url, progress);
        }
    }

    @Override
    public void setTabCount(int count) {
        if (browserView != null) {
            browserView.setTabCount(count);
        }
    }

    @Override
    public void setPrivateTabCount(int count) {
        if (browserView != null) {
            browserView.setPrivateTabCount(count);
        }
    }

    @Override
    public void onNewTabOpened() {
        if (browserView != null) {
            browserView.onNewTabOpened();
        }
    }

    @Override
    public void onTabClosed() {
        if (browserView != null) {
            browserView.onTabClosed();
        }
    }

    @Override
    public void onTabSwitched() {
        if (browserView != null) {
            browserView.onTabSwitched();
        }
    }

    @Override
    public void onAllTabsClosed() {
        if (browserView != null) {
            browserView.onAllTabsClosed();
        }
    }

    @Override
    public void showPageCount(String pageTitle, int pageCount) {
        if (browserView != null) {
            browserView.showPageCount(pageTitle, pageCount);
        }
    }

    /**
     * Clears incognito, which isNightMode also reads.
     */
    public void resetIncognito() {
        this.incognito = false;
    }

    @Override
    public void setInPageSearch(boolean inPageSearch) {
        if (browserView != null) {
            browserView.setInPageSearch(inPageSearch);
        }
    }

    @Override
    public BrowserView getBrowserView() {
        return browserView;
    }

    @Override
    public void refreshNavigation() {
        BrowserView view = getBrowserView();
        if (view != null) {
            view.refreshNavigation();
        }
    }

    @Override
    public void updateHomeState() {
        if (browserView != null) {
            browserView.updateHomeState();
        }
    }

    public void showSetDefaultGuide() {
        SetDefaultBrowserGuide guide = setDefaultHelper;
        if (guide != null) {
            guide.onHomePageGuide("home_page_set_default_guide");
        }
    }

    /**
     * Called from each full onResume. With the latch raised, the first resume only clears
     * setDefaultFirst; the next calls onFocusChanged(true) and resets both flags; later resumes
     * call onFocusChanged(false).
     */
    private void updateSetDefaultState() {
        SetDefaultBrowserGuide guide = setDefaultHelper;
        if (guide != null) {
            if (setDefaultPending && setDefaultFirst) {
                setDefaultFirst = false;
            } else {
                guide.onFocusChanged(setDefaultPending);
                setDefaultPending = false;
                setDefaultFirst = true;
            }
        }
    }

    public void showInputDialog() {
        if (null != browserView) {
            browserView.showInputDialog();
        }
    }

    /**
     * Read from settings on each call, so setBrowserView applies whatever mode is stored at that
     * moment.
     */
    @Override
    public boolean isFullScreen() {
        return BrowserSettings.getInstance(appContext).isFullscreenMode();
    }

    @Override
    public void openNewsPage() {
        if (activity != null) {
            activity.startActivity(new Intent(activity, NewsActivity.class));
        }
    }

    @Override
    public BrowserController getController() {
        return this;
    }

    @Override
    public void onTopSiteLongClicked(int position, int screenY) {
        if (browserView != null) {
            browserView.onTopSiteLongClicked(position, screenY);
        }
    }

    @Override
    public void showSetDefaultDialog(String title, int type) {
        if (browserView != null) {
            browserView.showSetDefaultDialog(title, type);
        }
    }

    @Override
    public void closeVideoPanel() {
        if (browserView != null) {
            browserView.closeVideoPanel();
        }
    }

    @Override
    public void appendToSearchBox(String text) {
        if (browserView != null) {
            browserView.setSearchText(text);
        }
    }

    @Override
    public void handleWebsiteCheckAction(int action, Bundle extras) {
        if (browserView != null) {
            browserView.handleWebsiteCheckAction(action, extras);
        }
    }
}
