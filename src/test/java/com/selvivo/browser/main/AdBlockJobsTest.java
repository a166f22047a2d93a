package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.controller;
import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static com.selvivo.browser.main.OptionMenuTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.adblock.AdBlockJavascriptInterface;
import com.selvivo.browser.adblock.AdBlockRuleManager;
import com.selvivo.browser.adblock.AdBlockSettingActivity;
import com.selvivo.browser.adblock.AdFilter;
import com.selvivo.browser.adblock.AdWhiteList;
import com.selvivo.browser.adblock.MarkAdScriptHelper;
import com.selvivo.browser.adblock.MarkAdToast;
import com.selvivo.browser.adblock.MarkedAdDao;
import com.selvivo.browser.adblock.MarkedAdManageActivity;
import com.selvivo.browser.adblock.WebsiteAdsDao;
import com.selvivo.browser.adblock.WebsiteAdsInfo;
import com.selvivo.browser.download.DownloadDataManager;
import com.selvivo.browser.provider.DownloadDatabaseHelper;
import com.selvivo.browser.settings.PrivacyBlockActivity;
import com.selvivo.browser.sp.BrowserSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import unnamed.CommonConfig;
import unnamed.PrivacySettings;

/**
 * Ad blocking in the pages as the web view's client and the page scripts' bridge drive it: ad
 * requests, the counts, the settings screen, marked ads and their screen, trackers and the site
 * check.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockJobsTest {
    private static final String AD = "https://adservice.google.com/adsid/integrator.js";
    private static final String TRACKER = "https://www.google-analytics.com/analytics.js";
    private final Application app = RuntimeEnvironment.getApplication();
    private BrowserSettings settings;

    /** A new process: no filter, rules, settings, database or data thread yet; ad blocking on. */
    @Before
    public void freshProcess() {
        for (Class<?> type : new Class<?>[]{AdFilter.class, AdBlockRuleManager.class,
                MarkAdScriptHelper.class, PrivacySettings.class, DownloadDatabaseHelper.class}) {
            ReflectionHelpers.setStaticField(type, "instance", null);
        }
        ReflectionHelpers.setStaticField(BrowserSettings.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DownloadDataManager.class, "sInstance", null);
        CommonConfig.getInstance(app).reload();
        settings = BrowserSettings.getInstance(app);
        settings.setAdBlockEnabled(true);
    }

    @Test
    public void anAdRequestOfAPageGetsAnEmptyAnswerAndIsCounted() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        WebView view = page(activity, "https://news.example.com/today");
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertNull(blockedOnceLoaded(client, view, AD).getData());
        assertNull(client.shouldInterceptRequest(view, request("https://news.example.com/style.css")));
        // An exception rule of adb.txt lets this one through.
        assertNull(client.shouldInterceptRequest(view,
                request("https://tpc.googlesyndication.com/safeframe/1-0/container.html")));

        assertEquals(1, settings.getTodayAdBlockedCount(app));
        assertEquals(1, settings.getAdBlockedCount());
        List<WebsiteAdsInfo> sites = WebsiteAdsDao.queryTopWebsites(app.getContentResolver());
        assertEquals("example.com", sites.get(0).websiteUrlHost);
        assertEquals(1, sites.get(0).adsCount);
        client.onPageFinished(view, "https://news.example.com/today");
        assertEquals("1 ads blocked on this page", ShadowToast.getTextOfLatestToast());
    }

    /** Rule files in the files folder win over the assets; each kind of line decides its case. */
    @Test
    public void theRuleFilesDecideWhatIsBlockedOnWhichSite() throws Exception {
        write("adb.txt", "||adframes.net^\nAdFrames.js\n|http://ad.io/xy\n");
        write("adb_domain.dat", "[{\"domain\":\"example.net\",\"ruleList\":[\"empty\"]}]");
        write("ad_white.dat", "example.org\n");
        ReflectionHelpers.setStaticField(AdWhiteList.class, "instance", null);
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        WebView view = page(activity, "https://news.example.com/");
        WebViewClient client = shadowOf(view).getWebViewClient();

        // A keyword in capitals keeps the rule filed under the same keyword in small letters.
        blockedOnceLoaded(client, view, "https://adframes.net/x.gif");
        assertNotNull(client.shouldInterceptRequest(view, request("https://cdn.example.com/AdFrames.js")));
        assertNotNull(client.shouldInterceptRequest(view, request("http://ad.io/xy.js")));
        assertNull(client.shouldInterceptRequest(view, request(AD)));
        for (String site : new String[]{"https://www.example.org/", "https://shop.example.net/"}) {
            client.onPageStarted(view, site, null);
            assertNull(site, client.shouldInterceptRequest(view, request("https://adframes.net/x.gif")));
        }
        // A blank line in the white list names no site.
        write("ad_white.dat", "example.org\n\nexample.info\n");
        ReflectionHelpers.setStaticField(AdWhiteList.class, "instance", null);
        client.onPageStarted(view, "https://news.example.com/", null);
        assertNotNull(client.shouldInterceptRequest(view, request("https://adframes.net/x.gif")));
    }

    @Test
    public void theSettingsScreenFromTheToolsMenuShowsTheCountsAndItsSwitchStopsBlocking() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        WebView view = page(activity, "https://news.example.com/today");
        WebViewClient client = shadowOf(view).getWebViewClient();
        blockedOnceLoaded(client, view, AD);
        choose(activity, R.id.option_menu_tools_item);
        choose(activity, R.id.option_menu_ad_block);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdBlockSettingActivity.class.getName(), opened.getComponent().getClassName());
        AdBlockSettingActivity screen = Robolectric.buildActivity(AdBlockSettingActivity.class, opened).setup().get();
        RecyclerView list = laidOut(screen.findViewById(R.id.adblock_setting_list));
        assertEquals("1", text(list, R.id.block_count));
        assertEquals("1", text(list, R.id.today_block_count));
        assertEquals("example.com", text(list, R.id.url_name));
        assertEquals("1", text(list, R.id.count));

        list.findViewById(R.id.adblock_switcher).performClick();
        assertFalse(settings.isAdBlockEnabled());
        assertNull(client.shouldInterceptRequest(view, request(AD)));

        screen.findViewById(R.id.adblock_clear_btn).performClick();
        assertEquals(0, settings.getAdBlockedCount());
        assertTrue(WebsiteAdsDao.queryTopWebsites(app.getContentResolver()).isEmpty());
    }

    @Test
    public void aMarkedElementIsSavedAndRemovedAndCountedOnTheNextVisit() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        WebView view = page(activity, "https://shop.example.com/item");
        choose(activity, R.id.option_menu_tools_item);
        choose(activity, R.id.option_menu_mark_ad);
        assertEquals("Tap the ad to mark it", ShadowToast.getTextOfLatestToast());
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE,
                "https://shop.example.com/ad.png"));
        tap(view, 120, 300);
        String mark = shadowOf(view).getLastLoadedUrl();
        assertTrue(mark, mark.startsWith("javascript:removeAdElementAndSaveInfo(\"https://shop.example.com/ad.png\",120,300);"));
        assertTrue(mark.contains("function removeAdElementAndSaveInfo("));

        // mark_ad.js hands the element's place to the bridge; the banner counts the marked ads.
        AdBlockJavascriptInterface bridge = bridge(view);
        bridge.saveMarkedAd("https://shop.example.com/item", "{\"path\":\"body>div:nth-of-type(2)\"}");
        idleDataThread();
        assertEquals("1 ads marked", ((TextView) activity.findViewById(R.id.mark_ad_toast_tv)).getText().toString());

        shadowOf(view).getWebViewClient().onPageFinished(view, "https://shop.example.com/other");
        idleDataThread();
        String remove = shadowOf(view).getLastLoadedUrl();
        assertTrue(remove, remove.contains("removeMarkedAd('[{\"path\":\"body>div:nth-of-type(2)\"}]');"));
        assertTrue(remove.contains("function removeMarkedAd("));

        bridge.onMarkedAdsRemoved("https://shop.example.com/other", 1);
        idleDataThread();
        assertEquals(1, settings.getAdBlockedCount());
        Cursor row = MarkedAdDao.queryAll(app.getContentResolver());
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(row.getColumnIndex("block_ad_count")));
        row.close();
    }

    @Test
    public void theManageScreenFromTheBannerDeletesASitesMarksAndClearsTheCounts() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        AdBlockJavascriptInterface bridge = bridge(page(activity, "https://a.example.com/"));
        bridge.saveMarkedAd("https://a.example.com/", "{\"path\":\"body>div:nth-of-type(1)\"}");
        bridge.saveMarkedAd("https://b.example.org/", "{\"path\":\"body>p:nth-of-type(3)\"}");
        bridge.onMarkedAdsRemoved("https://b.example.org/", 2);
        idleDataThread();

        View banner = activity.findViewById(R.id.mark_ad_toast_tv);
        while (!(banner instanceof MarkAdToast)) {
            banner = (View) banner.getParent();
        }
        banner.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarkedAdManageActivity.class.getName(), opened.getComponent().getClassName());
        MarkedAdManageActivity screen = Robolectric.buildActivity(MarkedAdManageActivity.class, opened).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.marked_ad_list);
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("example.org", ((TextView) second.findViewById(R.id.web_site)).getText().toString());
        assertEquals("Marked 1, blocked 2",
                ((TextView) second.findViewById(R.id.marked_and_block_ad_count)).getText().toString());

        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.marked_ad_delete_btn).performClick();
        screen.findViewById(R.id.marked_ad_clear_btn).performClick();
        idleDataThread();
        Cursor rows = MarkedAdDao.queryAll(app.getContentResolver());
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("example.org", rows.getString(rows.getColumnIndex("page_url_host")));
        assertEquals(0, rows.getInt(rows.getColumnIndex("block_ad_count")));
        rows.close();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aTrackerIsBlockedWhileTheSwitchIsOnAndTheTabAndTheScreenCountIt() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        WebView view = page(activity, "https://news.example.com/today");
        WebViewClient client = shadowOf(view).getWebViewClient();
        PrivacyBlockActivity protection = Robolectric.buildActivity(PrivacyBlockActivity.class).setup().get();
        protection.findViewById(R.id.privacy_protection_switch).performClick();

        WebResourceResponse blocked = client.shouldInterceptRequest(view, request(TRACKER));
        assertNull(blocked.getData());
        ShadowLooper.idleMainLooper();
        assertEquals(1, controller(activity).getPageManager().getPrivacyBlockCount());
        protection = Robolectric.buildActivity(PrivacyBlockActivity.class).setup().get();
        assertEquals("1 trackers blocked", text(protection.getWindow().getDecorView(), R.id.privacy_block_total));

        protection.findViewById(R.id.privacy_protection_switch).performClick();
        assertNull(client.shouldInterceptRequest(view, request(TRACKER)));
    }

    @Test
    public void theAddressBarOpensTheSafetyCheckOfTheCurrentSite() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        page(activity, "https://bank.example.com/login");
        activity.findViewById(R.id.website_check_btn).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(View.VISIBLE, content.findViewById(R.id.ll_ssl_layout).getVisibility());
        assertEquals("Secure connection (SSL)", text(content, R.id.tv_ssl_title));
        assertEquals(View.GONE, content.findViewById(R.id.ll_mining_layout).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.ll_url_check_layout).getVisibility());

        // No URL check ran, so an http site has no row to show and no popup opens.
        popup.dismiss();
        page(activity, "http://shop.example.com/");
        activity.findViewById(R.id.website_check_btn).performClick();
        assertSame(popup, shadowOf(activity.getApplication()).getLatestPopupWindow());
        assertFalse(popup.isShowing());
    }

    private static WebView page(SuperBrowserActivity activity, String url) {
        type(activity, url);
        WebView view = currentWebView(activity);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /** Asks for the URL until the rules, which load in the background, have come. */
    private static WebResourceResponse blockedOnceLoaded(WebViewClient client, WebView view, String url) {
        for (int i = 0; i < 100; i++) {
            WebResourceResponse response = client.shouldInterceptRequest(view, request(url));
            if (response != null) {
                return response;
            }
            SystemClock.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        throw new AssertionError("not blocked: " + url);
    }

    private void write(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static AdBlockJavascriptInterface bridge(WebView view) {
        return (AdBlockJavascriptInterface) shadowOf(view).getJavascriptInterface("AdBlockJavascriptInterface");
    }

    private static void tap(WebView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs what the marked-ad data thread has queued, then what it posted to the main thread. */
    private static void idleDataThread() {
        Handler handler = ReflectionHelpers.getField(DownloadDataManager.getInstance(), "handler");
        shadowOf(handler.getLooper()).idle();
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 20000);
        return (RecyclerView) view;
    }

    private static String text(View list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
