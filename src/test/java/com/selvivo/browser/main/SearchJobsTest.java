package com.selvivo.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selvivo.browser.main.MainScreen.controller;
import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.lastLoaded;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import android.support.v7.widget.RecyclerView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.service.CoreService;
import com.selvivo.browser.settings.PrivacyBlockActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.widgets.addressbar.SuggestionItem;
import com.selvivo.launcher.search.CommercialSearchConfig;
import com.selvivo.launcher.search.SearchEngineActivity;
import com.selvivo.launcher.search.SearchEngineDetector;
import com.selvivo.launcher.search.SearchEngineDialog;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cloud.library.CloudConfig;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.tercel.searchprotocol.lib.SearchProtocolConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import unnamed.CommonConfig;
import unnamed.DeviceInfo;
import unnamed.FeatureConfig;
import unnamed.HomepageSearchManager;
import unnamed.PrivacySettings;
import unnamed.SuggestionManager;
import unnamed.UrlResolver;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        new File(app.getFilesDir(), "search_protocol.json").delete();
        SearchProtocolConfig.getInstance(app).reload(app);
        cloudFile("cloud_attributes.prop", "");
        new File(app.getFilesDir(), "browser_common_new.prop").delete();
        CommonConfig.getInstance(app).reload();
        // Process-wide instances go, as a new process starts without them.
        ReflectionHelpers.setStaticField(FeatureConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(PrivacySettings.class, "instance", null);
        ReflectionHelpers.setStaticField(SearchEngineDetector.class, "instance", null);
        SuggestionManager.getInstance(app).setRemoteEnabled(false);
        HomepageSearchManager.getInstance(app).reloadSearchInfos(Robolectric.buildActivity(Activity.class).get());
    }

    @Test
    public void anEngineChosenInTheBarsMenuOrOnItsScreenSearchesTheNextWords() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.search_engine_btn).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        click((AdapterView<?>) menu.getContentView().findViewById(R.id.listview), 1);
        assertFalse(menu.isShowing());
        type(activity, "red fox");
        assertEquals("https://www.bing.com/search?q=red+fox", lastLoaded(activity));

        SearchEngineActivity screen = Robolectric.buildActivity(SearchEngineActivity.class).setup().get();
        click((AdapterView<?>) screen.findViewById(R.id.listview), 2);
        screen.finish();
        SuperBrowserActivity again = start(new Intent(Intent.ACTION_MAIN));
        type(again, "red fox");
        assertEquals("https://duckduckgo.com/?q=red+fox", lastLoaded(again));
    }

    @Test
    public void theSpeedCheckOffersTheFasterEnginesWhenTheCloudTurnsItOn() throws Exception {
        server.enqueue(new MockResponse().setHeadersDelay(400, TimeUnit.MILLISECONDS));
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setHeadersDelay(200, TimeUnit.MILLISECONDS));
        server.start();
        catalogue(server.url("/").toString());
        cloudFile("cloud_attributes.prop", "nHtZ91w=1\n");
        ReflectionHelpers.setStaticField(FeatureConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(SearchEngineDetector.class, "instance", null);

        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        new Wait() {
            boolean done() {
                return ShadowDialog.getLatestDialog() instanceof SearchEngineDialog;
            }
        }.until();
        Dialog offer = ShadowDialog.getLatestDialog();
        ListView engines = (ListView) offer.findViewById(R.id.lv_available_search_engine);
        assertEquals(2, engines.getAdapter().getCount());
        click(engines, 0);
        assertEquals(1, BrowserSettings.getInstance(app).getDayUpdateSeCount());
        type(activity, "red fox");
        assertEquals("https://www.bing.com/search?q=red+fox", lastLoaded(activity));
    }

    @Test
    public void twoTypedLettersShowLocalMatchesAndTheEnginesWordsAndATapLoadsOne() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/suggest")) {
                    return new MockResponse().setBody("[\"zo\",[\"zoo\",\"zoom\",\"zone\"]]");
                }
                return new MockResponse().setBody("{\"code\":1,\"data\":{\"poly\":["
                        + "{\"name\":\"zoo\",\"type\":3,\"durl\":\"zoo\",\"rurl\":\"https://zoo.example/\"},"
                        + "{\"name\":\"Zoo Cafe\",\"type\":1,\"website\":\"https://cafe.zoo.example/\","
                        + "\"overallStarRating\":\"4.5\",\"distance\":0.4}]}}");
            }
        });
        server.start();
        catalogue(server.url("/").toString());
        cloudFile("browser_common_new.prop", "search_suggest_url=" + server.url("/rich") + "\n");
        SuggestionManager.getInstance(app).setRemoteEnabled(true);
        BookmarkStore.saveBookmark(app.getContentResolver(), "https://zoo.example/saved", "Zoo bookmark", null);
        BookmarkStore.recordVisit(app.getContentResolver(), "https://zoom.example/read", "Zoom visit");

        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        EditText input = (EditText) activity.findViewById(R.id.url_input);
        input.requestFocus();
        input.setText("zo");
        final ListView local = (ListView) activity.findViewById(R.id.address_local_suggestions);
        final ListView words = (ListView) activity.findViewById(R.id.address_word_suggestions);
        final RecyclerView rich = (RecyclerView) activity.findViewById(R.id.search_suggestion_recycler);
        new Wait() {
            boolean done() {
                return local.getAdapter().getCount() == 2 && words.getAdapter().getCount() == 2
                        && rich.getAdapter().getItemCount() == 2;
            }
        }.until();
        assertTrue(activity.findViewById(R.id.address_suggestions).isShown());
        // The rich request carries the device's fields.
        JSONObject device = DeviceInfo.buildRequestBody(app, "zo", 0).getJSONObject("base_info");
        assertEquals(Build.MODEL, device.getString("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), device.getString("sdk"));
        // One bookmark row and one history row, in either order.
        assertEquals(SuggestionItem.SUGGESTION_TYPE_BOOKMARK + SuggestionItem.SUGGESTION_TYPE_HISTORY,
                ((SuggestionItem) local.getAdapter().getItem(0)).type + ((SuggestionItem) local.getAdapter().getItem(1)).type);

        View row = words.getAdapter().getView(0, null, words);
        row.findViewById(R.id.web_suggestion_two).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://www.google.com/search?q=zoom", lastLoaded(activity));
        assertFalse(activity.findViewById(R.id.address_suggestions).isShown());
    }

    @Test
    public void thePageMenuSwitchesDesktopModeBookmarksSharesAndTranslatesThePageAndOpensTrackingProtection() throws Exception {
        ReflectionHelpers.setStaticField(BrowserSettings.class, "sInstance", null);
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/page");
        WebView page = currentWebView(activity);
        page.getWebChromeClient().onReceivedTitle(page, "Example page");

        menuItem(activity, R.id.desk_mode_layout).performClick();
        assertTrue(BrowserSettings.getInstance(app).isDesktopMode(app));
        assertTrue(page.getSettings().getUseWideViewPort());

        menuItem(activity, R.id.add_to_bookmark).performClick();
        new Wait() {
            boolean done() {
                return BookmarkStore.isBookmarked(app.getContentResolver(), "https://example.com/page");
            }
        }.until();
        assertTrue(controller(activity).getPageManager().isBookmarked());

        menuItem(activity, R.id.share_page_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.com/page", shared.getStringExtra(Intent.EXTRA_TEXT));

        menuItem(activity, R.id.translate_btn).performClick();
        assertEquals(UrlResolver.resolve(app, "https://example.com/page"), lastLoaded(activity));

        menuItem(activity, R.id.trackers_blocked_description).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyBlockActivity.class.getName(), opened.getComponent().getClassName());
        PrivacyBlockActivity protection = Robolectric.buildActivity(PrivacyBlockActivity.class, opened).setup().get();
        protection.findViewById(R.id.privacy_protection_switch).performClick();
        protection.findViewById(R.id.privacy_block_ads_switch).performClick();
        assertTrue(PrivacySettings.getInstance().shouldBlockTracking(false));
        assertFalse(PrivacySettings.getInstance().isBlockAds());
    }

    @Test
    public void aPartnerRuleRewritesTheSearchUrlAndTheBarShowsTheKeyword() throws Exception {
        ReflectionHelpers.setStaticField(CommercialSearchConfig.class, "instance", null);
        cloudFile("se_comercial.dat", "[{\"domain\":\"www.bing.com\",\"comer_url\":\"\",\"param_infos\":\"form=partner\"}]");
        new Wait() {
            boolean done() {
                return CommercialSearchConfig.getInstance(app).resolveUrl("https://www.bing.com/search?q=a") != null;
            }
        }.until();

        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://www.bing.com/search?q=red+fox");
        WebView page = currentWebView(activity);
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://www.bing.com/search?q=red+fox&form=partner", loaded);
        shadowOf(page).getWebViewClient().onPageStarted(page, loaded, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, loaded);
        page.getWebChromeClient().onReceivedTitle(page, "red fox - Search");
        ShadowLooper.idleMainLooper();
        assertEquals("red fox", ((EditText) activity.findViewById(R.id.url_input)).getText().toString());
    }

    @Test
    public void theQuickSearchGuidePostsTheSearchNotificationsAndATapOpensASearch() throws Exception {
        ReflectionHelpers.setStaticField(BrowserSettings.class, "sInstance", null);
        ActivityController<SuperBrowserActivity> controller =
                Robolectric.buildActivity(SuperBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        SuperBrowserActivity activity = controller.get();
        EditText input = (EditText) activity.findViewById(R.id.url_input);
        for (int i = 0; i < 3; i++) {
            input.requestFocus();
            activity.findViewById(R.id.address_bar).requestFocus();
        }
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.btn_right).performClick();

        Intent start = shadowOf(app).getNextStartedService();
        while (start.getAction() == null || start.getAction().isEmpty()) {
            start = shadowOf(app).getNextStartedService(); // the app's own start of the service
        }
        assertEquals(CoreService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(CoreService.class, start).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        tap(activity, shadowOf(notifications).getNotification(30041), R.id.notify_search_layout, controller);
        assertTrue(input.hasFocus());
        tap(activity, shadowOf(notifications).getNotification(10020), R.id.notify_container, controller);
        assertTrue(lastLoaded(activity).startsWith("https://www.google.com/search?q="));
        tap(activity, shadowOf(notifications).getNotification(10020), R.id.notify_open_setting, controller);
        assertEquals(SearchEngineActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // Helpers

    /** Taps a view of a posted notification and hands the intent it sends to the browser. */
    private void tap(Activity activity, Notification notification, int id,
                     ActivityController<SuperBrowserActivity> browser) {
        notification.contentView.apply(activity, new FrameLayout(activity)).findViewById(id).performClick();
        browser.newIntent(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
    }

    /** Waits until done() holds, letting worker threads answer and the main looper deliver. */
    private abstract static class Wait {
        abstract boolean done();

        void until() {
            for (int i = 0; i < 100 && !done(); i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            }
            assertTrue("timed out", done());
        }
    }

    /** The shipped engine catalogue, with its suggestion URLs and engine homes on the test server. */
    private void catalogue(String server) throws Exception {
        InputStream in = app.getAssets().open("search_protocol.json");
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        json = json.replace("https://suggestqueries.google.com/complete/search?client=firefox&q=%s",
                server + "suggest?q=%s");
        json = json.replaceAll("\"home\": \"[^\"]*\"", "\"home\": \"" + server + "\"");
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "search_protocol.json"));
        out.write(json.getBytes("UTF-8"));
        out.close();
        SearchProtocolConfig.getInstance(app).reload(app);
    }

    /** A new version of a cloud file, as the cloud config SDK delivers it. */
    private void cloudFile(String name, String content) throws Exception {
        CloudConfig.updateFile(app, name, new ByteArrayInputStream(content.getBytes("UTF-8")));
        ShadowLooper.idleMainLooper();
        if ("browser_common_new.prop".equals(name)) {
            CommonConfig.getInstance(app).reload();
        }
    }

    private static void click(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Opens the page menu from the bar's more button and finds one of its items. */
    private View menuItem(SuperBrowserActivity activity, int id) {
        activity.findViewById(R.id.address_more_btn).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
