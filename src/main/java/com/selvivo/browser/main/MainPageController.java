package com.selvivo.browser.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.ad.BigImageAdController;
import com.selvivo.browser.ad.SmallIconAdController;
import com.selvivo.browser.ad.view.BigImageNativeAdView;
import com.selvivo.browser.ad.view.SmallIconNativeAdView;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.settings.setdefaultbrowser.SetDefaultBrowserGuidePopView;
import com.selvivo.browser.settings.setdefaultbrowser.SetDefaultCallback;
import com.selvivo.browser.settings.setdefaultbrowser.SetDefaultHomeDialog;
import com.selvivo.browser.homepage.navigation.TopSitesEditAdapter;
import com.selvivo.browser.download.DownloadCompletedNotifyView;
import com.selvivo.browser.download_v2.DownloadListActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.sp.DefaultPreferences;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.theme.ThemeSettingsActivity;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.utils.UrlUtils;
import com.selvivo.browser.videodownload.HowToDownloadView;
import com.selvivo.browser.videodownload.ReportVideoUrlDialog;
import com.selvivo.browser.videodownload.VideoDownloadDialog;
import com.selvivo.browser.videodownload.VideoInfo;
import com.selvivo.browser.videodownload.VideoParserDialog;
import com.selvivo.browser.videodownload.VideoRuleManager;
import com.selvivo.browser.videodownload.WebVideoController;
import com.selvivo.browser.webview.SuperBrowserWebView;
import com.selvivo.browser.webview.SuperWebViewPool;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;
import com.selvivo.browser.widgets.optionmenu.OptionMenuFragment;
import com.selvivo.browser.widgets.tab.TabManageScreen;
import com.selvivo.launcher.search.SearchEngineDetector;
import com.selvivo.launcher.search.SearchEngineDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomepageSearchManager;
import unnamed.SiteItem;
import unnamed.SiteListMerger;
import unnamed.TopSiteAdapter;
import unnamed.TopSiteManager;

/**
 * The view side of the main browser screen (the only BrowserView): the address bar on top, the
 * page area hosting the current tab's WebView with the home page over it while the tab is blank
 * (the home list: hot sites, the download guide and the news centre; a long press on a site
 * opens the sites' edit mode),
 * a toolbar with back, forward, the video download button (lit while the page holds a video;
 * WebVideoController finds them), the tab count (which opens the tab overview) and the option
 * menu, and the tab overview and the menu themselves once asked for. Also sets the static screen metrics that the tab and snapshot
 * code read.
 */
public class MainPageController implements BrowserView, View.OnClickListener {
    public static int screenWidth;
    public static int screenHeight;
    /** Width of a page thumbnail (tab card). */
    public static int smallScreenWidth;
    public static int statusBarHeight;
    public static int searchBarHeight;
    /** Height of a page thumbnail; PageSnapshotter updates it with each capture. */
    public static int extraBottomOffset;

    /** What a snapshot shows. */
    public enum ViewType {
        HOME_PAGE_VIEW, ERROR_PAGE_VIEW
    }

    private final Activity activity;
    private final BrowserMainController controller;
    private final View root;
    private final BrowserAddressBar addressBar;
    private final ProgressBar progressBar;
    private final FrameLayout pageContainer;
    private final FrameLayout homePage;
    private final RecyclerView homeList;
    private final TopSiteAdapter homeAdapter;
    private View sitesEditView;
    private TopSitesEditAdapter sitesEditAdapter;
    private final View toolbar;
    private final TextView backButton;
    private final TextView forwardButton;
    private final TextView videoDownloadButton;
    private final WebVideoController videoController;
    private final VideoPage videoPage = new VideoPage();
    private VideoParserDialog parserDialog;
    private final TextView tabCountView;
    private final View menuButton;
    private final FrameLayout customViewContainer;
    private TabManageScreen tabScreen;
    private View downloadBanner;
    private OptionMenuFragment menuFragment;
    private boolean menuShowing;
    private boolean nightMode;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private Bitmap homeSnapshot;
    private int tabCount = 1;
    private int privateTabCount;
    private SetDefaultBrowserGuidePopView setDefaultPop;
    private View findBar;
    private TextView findCount;
    /** The page the find bar searches; null while the bar is closed. */
    private WebView findView;
    private final BigImageAdController bigImageAd;
    private final SmallIconAdController smallIconAd;

    private final Runnable syncTask = new Runnable() {
        @Override
        public void run() {
            syncPage();
        }
    };

    public MainPageController(Activity activity, BrowserMainController controller) {
        this.activity = activity;
        this.controller = controller;
        initScreenMetrics(activity);
        activity.setContentView(R.layout.main_page);
        root = activity.findViewById(R.id.main_root);
        addressBar = (BrowserAddressBar) activity.findViewById(R.id.address_bar);
        progressBar = (ProgressBar) activity.findViewById(R.id.page_progress);
        pageContainer = (FrameLayout) activity.findViewById(R.id.page_container);
        homePage = (FrameLayout) activity.findViewById(R.id.home_page);
        homeList = (RecyclerView) activity.findViewById(R.id.home_list);
        homeAdapter = new TopSiteAdapter(activity);
        homeAdapter.initViews();
        homeAdapter.setMainController(this);
        homeAdapter.getHomeHotSiteView().setController(controller);
        homeAdapter.getMostVisitView().setController(controller);
        homeList.setLayoutManager(new LinearLayoutManager(activity));
        homeList.setAdapter(homeAdapter);
        homeList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // At the list's end the news centre fills the page: the tab is in ceiling mode.
                MainTabController tab = currentTab();
                if (tab != null && dy != 0) {
                    tab.setCeilingMode(recyclerView.canScrollVertically(1) ? 0 : 1);
                }
            }
        });
        toolbar = activity.findViewById(R.id.toolbar);
        backButton = (TextView) activity.findViewById(R.id.toolbar_back);
        forwardButton = (TextView) activity.findViewById(R.id.toolbar_forward);
        videoDownloadButton = (TextView) activity.findViewById(R.id.toolbar_video_download);
        videoController = new WebVideoController(activity);
        videoController.setListener(videoPage);
        tabCountView = (TextView) activity.findViewById(R.id.toolbar_tabs);
        menuButton = activity.findViewById(R.id.toolbar_menu);
        customViewContainer = (FrameLayout) activity.findViewById(R.id.custom_view_container);
        addressBar.setUrlListener(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String text) {
                MainPageController.this.controller.loadUrl(text);
            }
        });
        addressBar.setController(controller, activity.findViewById(R.id.address_suggestions));
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        videoDownloadButton.setOnClickListener(this);
        tabCountView.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        // The ads below the page: shown or hidden by the page's URL keywords, which their
        // controllers read in the background and hand back through this screen's handler.
        Handler adHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                bigImageAd.handleMessage(msg);
                smallIconAd.handleMessage(msg);
            }
        };
        bigImageAd = new BigImageAdController(activity, adHandler)
                .setAdView((BigImageNativeAdView) activity.findViewById(R.id.big_image_ad))
                .setCallback(new BigImageAdController.Callback() {
                    @Override
                    public void onAdClicked() {
                        bigImageAd.hide();
                    }
                });
        smallIconAd = new SmallIconAdController(activity, adHandler);
        smallIconAd.setAdView((SmallIconNativeAdView) activity.findViewById(R.id.small_icon_ad));
        setNightMode(controller.isNightMode());
    }

    /**
     * Thumbnails are two thirds of the shorter screen side wide and keep the page area's aspect.
     */
    private static void initScreenMetrics(Context context) {
        screenWidth = UiUtils.getScreenWidth(context);
        screenHeight = UiUtils.getScreenHeight(context);
        statusBarHeight = UiUtils.getStatusBarHeight(context);
        searchBarHeight = context.getResources().getDimensionPixelSize(R.dimen.search_bar_height);
        smallScreenWidth = Math.min(screenWidth, screenHeight) * 2 / 3;
        if (screenWidth > 0) {
            extraBottomOffset = (screenHeight - statusBarHeight - searchBarHeight)
                    * smallScreenWidth / screenWidth;
        }
    }

    private TabController tabs() {
        return controller.getTabController();
    }

    private MainTabController currentTab() {
        TabController tabController = tabs();
        return tabController == null ? null : tabController.getCurrentTab();
    }

    /**
     * Puts the current tab's WebView in the page area, drops any other, shows the home page while
     * the tab is blank and brings the address bar and toolbar up to date.
     */
    private void syncPage() {
        MainTabController tab = currentTab();
        SuperBrowserWebView view = tab == null ? null : tab.getCurrentView();
        if (view != null && view.getParent() != pageContainer) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            pageContainer.addView(view, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        for (int i = pageContainer.getChildCount() - 1; i >= 0; i--) {
            View child = pageContainer.getChildAt(i);
            if (child != homePage && child != view && child != downloadBanner) {
                pageContainer.removeViewAt(i);
            }
        }
        boolean empty = tab == null || tab.isEmptyUrl();
        homePage.setVisibility(empty ? View.VISIBLE : View.GONE);
        BrowserSettings settings = BrowserSettings.getInstance(activity);
        if (empty && settings.getFirstOpenHomepageTime() == 0) {
            settings.setFirstOpenHomepageTime(System.currentTimeMillis());
        }
        showVideoDownloadButton(view != null && !empty && view.isLightenDownloadBtn());
        if (!addressBar.isEditing()) {
            if (empty) {
                addressBar.setUrl("", false, false);
            } else {
                addressBar.setUrl(tab.getCurrentUrl(), false, false);
                String keyword = tab.getSearchKeyword();
                addressBar.setTitle(TextUtils.isEmpty(keyword) ? tab.getPageTitle() : keyword);
            }
        }
        refreshNavigation();
    }

    private void showProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress > 0 && progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == forwardButton) {
            MainTabController tab = currentTab();
            SuperWebViewPool pool = tab == null ? null : tab.getWebViewPool();
            if (pool != null && pool.canGoForward()) {
                pool.goForward();
                pageContainer.post(syncTask);
            }
        } else if (v == videoDownloadButton) {
            videoPage.onDownloadButtonClicked();
        } else if (v == tabCountView) {
            controller.showTabsOverview();
        } else if (v == menuButton) {
            onMenuKey();
        } else if (v.getId() == R.id.find_close) {
            setInPageSearch(false);
        } else if (findView != null) {
            findView.findNext(v.getId() == R.id.find_next);
        }
    }

    // Page area and navigation

    @Override
    public View getToolbarView() {
        return pageContainer;
    }

    @Override
    public void setCurrentTab(MainTabController mainTabController, boolean fromReload, boolean inBackground) {
        if (!inBackground) {
            syncPage();
        }
    }

    @Override
    public void onUrlEntered(String url) {
        if (!addressBar.isEditing()) {
            addressBar.setUrl(url, false, false);
        }
        // The page is loaded after this call returns.
        pageContainer.post(syncTask);
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        homePage.setVisibility(UrlUtils.isBlankPage(url) ? View.VISIBLE : View.GONE);
        updateUrl(url);
        videoController.clearPendingMessages();
        videoPage.setDownloadButtonEnabled(false);
    }

    /** A loaded web page gets the video scripts of its site's type. */
    @Override
    public void onPageLoaded(WebView view, String url) {
        showProgress(100);
        if (view == videoPage.getWebView() && url != null && !UrlUtils.isBlankPage(url)) {
            videoController.injectScripts(view, url);
            videoController.onSiteTypeResolved(url, VideoRuleManager.getInstance().getUrlType(url));
        }
        syncPage();
        bigImageAd.updateVisibility(url, UrlUtils.isBlankPage(url));
        bigImageAd.registerAd();
        bigImageAd.show();
        smallIconAd.updateState(url);
        smallIconAd.reset();
        smallIconAd.resume();
    }

    @Override
    public void resetPageState() {
        showProgress(0);
    }

    @Override
    public void updateUrl(String url) {
        if (!addressBar.isEditing()) {
            addressBar.setUrl(UrlUtils.isBlankPage(url) ? "" : url, false, false);
        }
    }

    @Override
    public void onReceivedUrl(String url) {
        updateUrl(url);
    }

    @Override
    public void updateTitle(String title, boolean updateHistory) {
        MainTabController tab = currentTab();
        if (tab != null && !tab.isEmptyUrl()) {
            addressBar.setTitle(title);
        }
    }

    @Override
    public void showSearchKeyword(String keyword) {
        addressBar.setTitle(keyword);
    }

    @Override
    public void setProgress(int progress) {
        showProgress(progress);
    }

    @Override
    public void onProgressChanged(SuperBrowserWebView webView, int progress) {
        showProgress(progress);
        if (webView.getUrl() != null) {
            videoController.onProgressChanged(webView.getUrl(), progress);
        }
    }

    @Override
    public void onProgressUpdated(String url, int progress) {
        showProgress(progress);
    }

    @Override
    public void updateNavigationState(SuperBrowserWebView view, boolean startingLoad, boolean incognito,
                                      boolean secure, int tabCount, boolean addTab) {
        if (startingLoad && progressBar.getVisibility() != View.VISIBLE) {
            showProgress(1);
        } else if (!startingLoad) {
            showProgress(100);
        }
        if (incognito) {
            privateTabCount = tabCount;
        } else {
            this.tabCount = tabCount;
        }
        syncPage();
    }

    @Override
    public void refreshNavigation() {
        MainTabController tab = currentTab();
        SuperWebViewPool pool = tab == null ? null : tab.getWebViewPool();
        backButton.setEnabled(tab != null && !tab.isEmptyUrl());
        forwardButton.setEnabled(pool != null && pool.canGoForward());
        boolean incognito = pool != null && pool.isIncognito();
        tabCountView.setText(String.valueOf(incognito ? privateTabCount : tabCount));
    }

    @Override
    public void updateToolbar(boolean animate) {
        refreshNavigation();
    }

    @Override
    public void hideToolbar(boolean hide) {
        toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTabCount(int size) {
        tabCount = size;
        refreshNavigation();
    }

    @Override
    public void setPrivateTabCount(int count) {
        privateTabCount = count;
        refreshNavigation();
    }

    @Override
    public void onTabCountChanged() {
        syncPage();
    }

    @Override
    public void onNewTabOpened() {
        syncPage();
    }

    @Override
    public void onTabClosed() {
        syncPage();
    }

    @Override
    public void onTabSwitched() {
        syncPage();
    }

    @Override
    public void onAllTabsClosed() {
        syncPage();
    }

    @Override
    public void onPreloadForward() {
        syncPage();
    }

    @Override
    public void onPreloadBack() {
        syncPage();
    }

    /**
     * The page menu's share (BrowserMainController.refreshView): the page's title and address go
     * to the apps that take text.
     */
    @Override
    public void refresh() {
        MainTabController tab = currentTab();
        if (tab == null || tab.isEmptyUrl()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, tab.getPageTitle())
                .putExtra(Intent.EXTRA_TEXT, tab.getCurrentUrl());
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
    }

    @Override
    public void onTabStateChanged(boolean ceiling) {
        refreshNavigation();
    }

    /**
     * Back leaves a full-screen video or the editing address bar, then goes back in the page, and
     * from a page with no history back to the home page. At the home page it is not handled.
     */
    @Override
    public boolean onBackPressed() {
        if (isCustomViewShowing()) {
            hideCustomView();
            return true;
        }
        if (findView != null) {
            setInPageSearch(false);
            return true;
        }
        if (isTabScreenShowing()) {
            tabScreen.handleBack();
            return true;
        }
        if (menuShowing) {
            menuFragment.hideMenu();
            return true;
        }
        if (addressBar.isEditing()) {
            addressBar.setEditing(false);
            return true;
        }
        if (sitesEditView != null) {
            finishSitesEdit();
            return true;
        }
        MainTabController tab = currentTab();
        if (tab == null || tab.isEmptyUrl()) {
            return false;
        }
        SuperWebViewPool pool = tab.getWebViewPool();
        if (pool != null && pool.canGoBack()) {
            pool.goBack();
        } else {
            controller.loadUrl("file:///android_asset/blank.html");
        }
        pageContainer.post(syncTask);
        return true;
    }

    @Override
    public void onCloseWindow() {
        TabController tabController = tabs();
        MainTabController tab = currentTab();
        if (tabController == null || tab == null) {
            return;
        }
        boolean incognito = tab.isIncognito();
        if (tabController.getTabCount(incognito) > 1) {
            tabController.closeTab(tabController.getTabIndex(tab), incognito);
        } else {
            controller.loadUrl("file:///android_asset/blank.html");
        }
        syncPage();
    }

    // Home page

    @Override
    public boolean isHomePageShowing() {
        return homePage.getVisibility() == View.VISIBLE;
    }

    /** The news centre fills the home page (ceiling mode). */
    @Override
    public boolean isNewsCenterShowing() {
        MainTabController tab = currentTab();
        return isHomePageShowing() && tab != null && tab.getCeilingMode() == 1;
    }

    @Override
    public void exitHomePage() {
        homePage.setVisibility(View.GONE);
    }

    @Override
    public void refreshHomePage() {
        syncPage();
    }

    @Override
    public void updateHomeState() {
        syncPage();
    }

    /** The sites the home page shows (the web store asks which of its sites are there). */
    @Override
    public List<SiteItem> getTabs() {
        return SiteListMerger.getInstance().getMergedList();
    }

    /**
     * Quick dial from the page menu and a site from the web store: the site becomes one of the
     * user's sites, a tile on the home page.
     */
    @Override
    public void addTab(SiteItem siteItem, boolean createNew, String inputCode) {
        TopSiteManager.getInstance(activity).addLocalSite(siteItem.title, siteItem.url, "", siteItem.color,
                siteItem.highlighted, siteItem.key, siteItem.iconUrl);
    }

    /** The web store's site updates are not served by this view. */
    @Override
    public void updateTabs(List<SiteItem> tabs, List<SiteItem> newTabs, boolean safe, boolean reverse) {
    }

    @Override
    public void onHistoryRecorded(String url, String title) {
    }

    /** Scrolls the home list to the news centre (ceiling) or back to its top. */
    @Override
    public void setCeilingMode(boolean ceiling) {
        homeList.scrollToPosition(ceiling ? homeAdapter.getItemCount() - 1 : 0);
        MainTabController tab = currentTab();
        if (tab != null) {
            tab.setCeilingMode(ceiling ? 1 : 0);
        }
    }

    /**
     * A picture of the home page, thumbnail-sized, for the tab cards; kept until recreate asks for
     * a new one. There is no error page view, so that picture is null.
     */
    @Override
    public Bitmap captureThumbnail(ViewType fromViewType, boolean recreate) {
        if (fromViewType != ViewType.HOME_PAGE_VIEW || homePage.getWidth() == 0) {
            return null;
        }
        if (homeSnapshot == null || recreate) {
            float scale = smallScreenWidth / (float) homePage.getWidth();
            int height = Math.max(1, (int) (homePage.getHeight() * scale));
            homeSnapshot = Bitmap.createBitmap(smallScreenWidth, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(homeSnapshot);
            canvas.scale(scale, scale);
            homePage.draw(canvas);
        }
        return homeSnapshot;
    }

    // Search and address bar

    @Override
    public String getSearchEngineUrl(Context context, int viewType) {
        String url = HomepageSearchManager.getInstance(context).getChannelUrlFor(context, viewType);
        return url == null ? "" : url;
    }

    /**
     * The address bar searches in the engine's first channel (web).
     */
    @Override
    public int getCurrentViewType() {
        return 0;
    }

    @Override
    public void openSearch(String url) {
        addressBar.setUrl(url, true, true);
    }

    @Override
    public void showSearchPage(String url, boolean incognito, boolean newTab) {
        if (newTab && tabs() != null) {
            tabs().newBlankTab(false, incognito);
        }
        addressBar.setUrl(url, true, true);
    }

    /**
     * Text for the search box: while editing it replaces what is typed, otherwise it is shown.
     */
    @Override
    public void setSearchText(String text) {
        if (addressBar.isEditing()) {
            addressBar.setUrl(text, true, false);
        } else {
            addressBar.setTitle(text);
        }
    }

    /** The search source only tags analytics events of the search page. */
    @Override
    public void setSearchSource(String source) {
    }

    @Override
    public void onSearchEngineSelected(String engineId) {
        addressBar.onSearchEngineChanged();
    }

    @Override
    public void showInputDialog() {
        addressBar.setEditing(true);
    }

    // Full-screen video

    @Override
    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        customView = view;
        this.customViewCallback = customViewCallback;
        customViewContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        customViewContainer.removeView(customView);
        customViewContainer.setVisibility(View.GONE);
        customView = null;
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    /** As WebChromeClient: the WebView's own poster. */
    @Override
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    /** As WebChromeClient: the WebView's own loading view. */
    @Override
    public View getVideoLoadingProgressView() {
        return null;
    }

    // Prompts

    @Override
    public void showGeolocationPrompt(final String origin, final GeolocationPermissions.Callback callback,
                                      String url) {
        String host = UrlUtils.getHost(origin);
        String message = activity.getString(R.string.web_permission_desc,
                TextUtils.isEmpty(host) ? origin : host, activity.getString(R.string.main_resource_location));
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.common_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(R.string.common_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onSavePageFinished() {
        UiUtils.showToast(activity, activity.getString(R.string.main_page_saved_toast), Toast.LENGTH_SHORT);
    }

    // Other screens

    @Override
    public void showBookmarks() {
        activity.startActivityForResult(new Intent(activity, BookMarkAndHistoryActivity.class)
                .putExtra("pageIndex", 0), 4097);
    }

    @Override
    public void showHistory() {
        activity.startActivityForResult(new Intent(activity, BookMarkAndHistoryActivity.class)
                .putExtra("pageIndex", 1), 4097);
    }

    /** The window hides the status bar while the full-screen setting is on. */
    @Override
    public void setFullscreen(boolean isFullScreen) {
        if (isFullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Every tab takes the mode; the current page reloads in it. */
    @Override
    public void setDesktopMode(boolean useDesktopUa) {
        MainTabController tab = currentTab();
        if (tab != null) {
            tabs().setAllTabsFlag(useDesktopUa);
            tab.reload();
        }
    }

    @Override
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (tabScreen != null) {
            tabScreen.setNightMode(nightMode);
        }
        int bg = activity.getResources().getColor(nightMode ? R.color.night_main_bg_color
                : R.color.def_theme_bg_color);
        int text = activity.getResources().getColor(nightMode ? R.color.night_main_text_color
                : R.color.def_theme_main_text_color);
        root.setBackgroundColor(bg);
        homePage.setBackgroundColor(bg);
        homeAdapter.getHomeHotSiteView().setNightMode(nightMode);
        toolbar.setBackgroundColor(activity.getResources().getColor(nightMode ? R.color.night_main_bg_color
                : R.color.def_theme_secondary_bg_color));
        backButton.setTextColor(text);
        forwardButton.setTextColor(text);
        videoDownloadButton.setTextColor(text);
        tabCountView.setTextColor(text);
        bigImageAd.setTheme(nightMode);
        smallIconAd.setTheme(nightMode);
        applyTheme();
    }

    /** Outside night mode the home page shows the current theme's background. */
    private void applyTheme() {
        if (!nightMode) {
            ThemeManager.getInstance(activity.getApplicationContext()).applyThemeBackground(homePage, activity);
        }
    }

    // Tab overview

    private boolean isTabScreenShowing() {
        return tabScreen != null && tabScreen.getVisibility() == View.VISIBLE;
    }

    private void hideTabScreen() {
        if (tabScreen != null) {
            tabScreen.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overview of the tabs, built on first use.
     */
    @Override
    public void showTabList() {
        if (tabs() == null || currentTab() == null) {
            return;
        }
        if (tabScreen == null) {
            tabScreen = (TabManageScreen) activity.getLayoutInflater()
                    .inflate(R.layout.tab_manage_screen, (ViewGroup) root, false);
            ((ViewGroup) root).addView(tabScreen);
            tabScreen.attachController(this, tabs());
            tabScreen.setNightMode(nightMode);
        }
        addressBar.setEditing(false);
        tabScreen.setVisibility(View.VISIBLE);
        tabScreen.refreshAllPages();
    }

    /**
     * The overview opened from the home page shows a fresh picture of it; the caller then shows
     * the list (notifyTabsChanged).
     */
    @Override
    public void openTabsView(ViewType fromViewType) {
        if (fromViewType == ViewType.HOME_PAGE_VIEW) {
            captureThumbnail(fromViewType, true);
        }
    }

    @Override
    public void refreshTabs() {
        if (isTabScreenShowing()) {
            tabScreen.refreshAllPages();
        }
    }

    /**
     * A card was chosen: its tab becomes the current one and the overview closes.
     */
    @Override
    public void showTabPreview(Bitmap thumbnail, int index, boolean incognito) {
        hideTabScreen();
        if (tabs() != null) {
            tabs().switchToTab(index, incognito, false);
        }
        syncPage();
    }

    @Override
    public void openNewTab(boolean incognito) {
        hideTabScreen();
        if (tabs() != null) {
            tabs().newBlankTab(false, incognito);
        }
        syncPage();
    }

    /**
     * The overview's list of this mode is empty: a blank tab of the mode is opened.
     */
    @Override
    public void setIncognitoStatus(boolean incognito) {
        if (tabs() != null && tabs().getTabCount(incognito) == 0) {
            openNewTab(incognito);
        } else {
            hideTabScreen();
            syncPage();
        }
    }

    /** The cards carry no mark for tabs opened from other apps. */
    @Override
    public void markTabFromExternal(int index) {
    }

    // Option menu

    /**
     * Shows the option menu over the screen, built on first use.
     */
    @Override
    public boolean showMenu() {
        FragmentManager fragments = activity.getFragmentManager();
        if (menuFragment == null) {
            menuFragment = new OptionMenuFragment();
            menuFragment.setUiController(controller);
            menuFragment.setNightMode(nightMode);
            menuFragment.setDeskMode(BrowserSettings.getInstance(activity).isDesktopMode(activity));
            fragments.beginTransaction().add(R.id.menu_container, menuFragment).commitAllowingStateLoss();
        } else {
            fragments.beginTransaction().show(menuFragment).commitAllowingStateLoss();
        }
        menuShowing = true;
        return true;
    }

    /** The menu key opens the menu, or closes it when it is open. */
    @Override
    public void onMenuKey() {
        if (menuShowing) {
            menuFragment.hideMenu();
        } else {
            showMenu();
        }
    }

    @Override
    public void onPrepareMenu() {
        addressBar.setEditing(false);
    }

    @Override
    public void setMenuClosed(boolean closed) {
        menuShowing = !closed;
    }

    // Parts the plain main screen does not have: downloads list, video panel, ads, a page count.
    // Their calls change nothing.

    @Override
    public void showDownloads() {
        activity.startActivity(new Intent(activity, DownloadListActivity.class));
    }

    /** Shows the done banner of a finished download at the bottom of the page, over the last one. */
    @Override
    public void onDownloadFinished(String filePath, String fileName, int fileType, long size, int id) {
        pageContainer.removeView(downloadBanner);
        final DownloadCompletedNotifyView banner = new DownloadCompletedNotifyView(activity, null);
        banner.setBackgroundResource(R.color.def_theme_bg_color);
        banner.setData(filePath, fileName, fileType, id);
        banner.setNightMode(nightMode);
        banner.setDownloadNotifyClickCallback(new Updatable() {
            @Override
            public void update() {
                pageContainer.removeView(banner);
            }
        });
        pageContainer.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        downloadBanner = banner;
    }

    @Override
    public void refreshDownloads() {
    }

    @Override
    public void showPageCount(String pageTitle, int pageCount) {
    }

    /**
     * Find in page (the page menu): a bar over the address bar finds the typed text in the current
     * page, counts the matches and steps through them; closing it clears them.
     */
    @Override
    public void setInPageSearch(boolean inPageSearch) {
        if (findView != null) {
            findView.clearMatches();
            findView = null;
        }
        MainTabController tab = currentTab();
        if (!inPageSearch || tab == null || tab.getCurrentView() == null) {
            if (findBar != null) {
                findBar.setVisibility(View.GONE);
            }
            return;
        }
        if (findBar == null) {
            findBar = activity.getLayoutInflater().inflate(R.layout.find_in_page_bar, (ViewGroup) root, false);
            ((ViewGroup) root).addView(findBar);
            findCount = (TextView) findBar.findViewById(R.id.find_count);
            findBar.findViewById(R.id.find_previous).setOnClickListener(this);
            findBar.findViewById(R.id.find_next).setOnClickListener(this);
            findBar.findViewById(R.id.find_close).setOnClickListener(this);
            ((EditText) findBar.findViewById(R.id.find_input)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (findView != null) {
                        findView.findAllAsync(s.toString());
                    }
                }
            });
        }
        findView = tab.getCurrentView();
        findView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                findCount.setText(numberOfMatches == 0 ? "0/0" : (activeMatchOrdinal + 1) + "/" + numberOfMatches);
            }
        });
        EditText input = (EditText) findBar.findViewById(R.id.find_input);
        input.setText("");
        findCount.setText("");
        findBar.setVisibility(View.VISIBLE);
        input.requestFocus();
    }

    /** A page script's message about its videos ("ASuperVideo://method?args"). */
    @Override
    public void playVideo(String url) {
        videoController.handleJsCall(url);
    }

    @Override
    public void closeVideoPanel() {
    }

    @Override
    public void showNativeAd() {
    }

    @Override
    public void showOnlineTheme() {
        activity.startActivity(new Intent(activity, ThemeSettingsActivity.class));
    }

    /** The home's download guide card opens how to download a page's video. */
    @Override
    public void onDownloadGuideClicked() {
        HowToDownloadView guide = new HowToDownloadView(activity);
        guide.setTitle(activity.getString(R.string.video_download_guide));
        guide.setImage(R.drawable.download_icon_video);
        new AlertDialog.Builder(activity).setView(guide).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Opens the edit mode of the home's sites over the home page: they can be deleted or moved,
     * and leaving it (Done or back) saves the changes.
     */
    @Override
    public void onTopSiteLongClicked(int position, int screenY) {
        if (sitesEditView != null) {
            return;
        }
        sitesEditAdapter = new TopSitesEditAdapter(activity);
        sitesEditAdapter.setSites(new ArrayList<SiteItem>(SiteListMerger.getInstance().getMergedList()));
        sitesEditAdapter.setNightMode(nightMode);
        sitesEditView = activity.getLayoutInflater().inflate(R.layout.home_sites_edit, homePage, false);
        ((GridView) sitesEditView.findViewById(R.id.home_edit_grid)).setAdapter(sitesEditAdapter);
        sitesEditView.findViewById(R.id.home_edit_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSitesEdit();
            }
        });
        homePage.addView(sitesEditView);
    }

    /** Deleted sites are dismissed and a new order is kept as the sites' ranks. */
    private void finishSitesEdit() {
        TopSiteManager manager = TopSiteManager.getInstance(activity);
        if (sitesEditAdapter.hasDeleted()) {
            for (SiteItem site : sitesEditAdapter.getDeletedSites()) {
                manager.dismissSite(site, site.source);
            }
        }
        if (sitesEditAdapter.hasMoved()) {
            List<SiteItem> sites = sitesEditAdapter.getSites();
            for (int i = 0; i < sites.size(); i++) {
                sites.get(i).rank = i;
                manager.saveSite(sites.get(i));
            }
            manager.refreshAll();
        }
        homePage.removeView(sitesEditView);
        sitesEditView = null;
        sitesEditAdapter = null;
    }

    /**
     * Type 1 (the daily big guide) is the centred dialog; 2 (outside link), 3 (new user) and 4
     * (the daily medium guide) are the bottom pop-up's variants. Each showing is counted where
     * SetDefaultBrowserManager reads it. Either button to set the default starts the guide.
     */
    @Override
    public void showSetDefaultDialog(String title, int type) {
        SetDefaultCallback callback = new SetDefaultCallback() {
            @Override
            public void onSetDefaultClicked() {
                controller.showSetDefaultGuide();
            }
        };
        BrowserSettings settings = BrowserSettings.getInstance(activity);
        long now = System.currentTimeMillis();
        DefaultPreferences.putLong(activity, "sp_key_last_show_set_default_browser_time", now);
        if (type == 1) {
            settings.setBigSetDefaultGuideTimes(settings.getBigSetDefaultGuideTimes() + 1);
            new SetDefaultHomeDialog(activity, false, callback).show();
            return;
        }
        if (setDefaultPop == null) {
            setDefaultPop = new SetDefaultBrowserGuidePopView(activity);
            setDefaultPop.setVisibility(View.GONE);
            ((FrameLayout) root).addView(setDefaultPop, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        setDefaultPop.setCallBack(callback);
        if (type == 2) {
            settings.setOutLinkSetDefaultGuideTimes(settings.getOutLinkSetDefaultGuideTimes() + 1);
            setDefaultPop.showPopView(1, title);
        } else if (type == 3) {
            DefaultPreferences.putBoolean(activity, "sp_key_if_new_user_set_default_pop_showed", true);
            DefaultPreferences.putLong(activity, "sp_key_show_new_user_set_default_pop_time", now);
            setDefaultPop.showPopView(2, title);
        } else if (type == 4) {
            settings.setMediumSetDefaultGuideTimes(settings.getMediumSetDefaultGuideTimes() + 1);
            setDefaultPop.showPopView(3, title);
        }
    }

    @Override
    public void performToolbarAction() {
    }

    /** The bars keep their place while the page scrolls. */
    @Override
    public void onScrollChanged(int left, int top) {
    }

    /** The WebView's own long-press handling applies. */
    @Override
    public boolean onLongPress(View view, WebView.HitTestResult hitTestResult) {
        return false;
    }

    @Override
    public void onKeyLongPress() {
    }

    @Override
    public void onLinkClicked() {
    }

    /**
     * Action 4 is the website check popup's "close this page".
     */
    @Override
    public void handleWebsiteCheckAction(int action, Bundle extras) {
        if (action == 4) {
            onCloseWindow();
        }
    }

    // Lifecycle

    @Override
    public void onResume() {
        addressBar.onSearchEngineChanged();
        syncPage();
        applyTheme();
        SearchEngineDetector.getInstance(activity).startDetection(activity, engineDetection);
    }

    /** The speed check ends on its own thread; its ranking is offered on the main thread. */
    private final SearchEngineDetector.DetectionListener engineDetection = new SearchEngineDetector.DetectionListener() {
        @Override
        public void onResultsReady(final List<SearchEngineDetector.AvailableSEInfo> results) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSearchEngines(activity, results);
                }
            });
        }

        @Override
        public void onStatusChanged(int status) {
        }
    };

    /**
     * Offers the faster engines for the current tab's channel; a choice is taken up by the bar.
     */
    @Override
    public void showSearchEngines(Context context, List<SearchEngineDetector.AvailableSEInfo> availableSEInfoList) {
        MainTabController tab = currentTab();
        if (tab == null || availableSEInfoList.isEmpty() || activity.isFinishing()) {
            return;
        }
        SearchEngineDialog dialog = new SearchEngineDialog(context, availableSEInfoList);
        dialog.setCallback(tab, getCurrentViewType());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                addressBar.onSearchEngineChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        addressBar.setEditing(false);
    }

    @Override
    public void destroyView() {
        pageContainer.removeCallbacks(syncTask);
        bigImageAd.destroy();
        smallIconAd.destroy();
        if (setDefaultPop != null) {
            setDefaultPop.releaseHandler();
        }
        hideCustomView();
        for (int i = pageContainer.getChildCount() - 1; i >= 0; i--) {
            if (pageContainer.getChildAt(i) != homePage) {
                pageContainer.removeViewAt(i);
            }
        }
    }

    /** The view starts no activity for these results. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void showVideoDownloadButton(boolean enabled) {
        videoDownloadButton.setEnabled(enabled);
        videoDownloadButton.setAlpha(enabled ? 1f : 0.3f);
    }

    /** The main screen's side of the page's videos: the download button and the dialogs. */
    private class VideoPage implements WebVideoController.Callback {
        @Override
        public void setDownloadButtonEnabled(boolean enabled) {
            MainTabController tab = currentTab();
            if (tab != null) {
                tab.setLightenDownloadBtn(enabled);
            }
            showVideoDownloadButton(enabled);
        }

        private void dismissParserProgress() {
            if (parserDialog != null && parserDialog.isShowing()) {
                parserDialog.dismiss();
            }
        }

        /** The list to choose a quality from, to download or play. */
        @Override
        public void onVideosFound(List<VideoInfo> list) {
            dismissParserProgress();
            new VideoDownloadDialog(activity, list, controller, "video").show();
        }

        @Override
        public void showParserProgress() {
            if (parserDialog == null || !parserDialog.isShowing()) {
                parserDialog = new VideoParserDialog(activity);
                parserDialog.show();
            }
        }

        /** Tells which page gave no video to download. */
        @Override
        public void showDownloadFailed() {
            dismissParserProgress();
            String url = getCurrentPageUrl();
            new ReportVideoUrlDialog(activity).setUrl(url == null ? "" : url).setMessage(R.string.parse_url_error).show();
        }

        /** The button has no state besides lit or not. */
        @Override
        public void onReset() {
        }

        /** A picture the page offers goes to the downloads. */
        @Override
        public void onImageUrlFound(String imageUrl) {
            controller.onDownloadStart(imageUrl, null, null, null, 0);
        }

        // The tree has no parser of a site's download page, of a social page or of a page's video
        // list URL: these results change nothing.

        @Override
        public void onDownloadPageReady(String originUrl, String pageHtml) {
        }

        @Override
        public void onVideoUrlFound(String url, boolean isVideoList) {
        }

        @Override
        public void onPendingParse() {
        }

        @Override
        public void onDownloadButtonClicked() {
            SuperBrowserWebView view = getWebView();
            if (view != null && view.getUrl() != null) {
                videoController.parsePageVideos(view, view.getUrl());
            }
        }

        @Override
        public String getCurrentPageUrl() {
            MainTabController tab = currentTab();
            return tab == null ? null : tab.getCurrentUrl();
        }

        @Override
        public SuperBrowserWebView getWebView() {
            MainTabController tab = currentTab();
            return tab == null ? null : tab.getCurrentView();
        }
    }
}
