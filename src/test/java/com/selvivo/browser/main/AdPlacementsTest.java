package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.controller;
import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.pressBack;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.kwad.sdk.KsAdActivity;
import com.selvivo.browser.R;
import com.selvivo.browser.ad.prop.BaseV5AdContents;
import com.selvivo.browser.juhe.JuheInterstitialManager;
import com.selvivo.browser.juhe.MenuBarAdConfig;
import com.selvivo.browser.juhe.NativeAdManager;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.DailyCounter;

import org.cloud.library.CloudConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import unnamed.AdPrefKeys;
import unnamed.RemotePrefs;

/**
 * Ads at their placements, loaded through the mediation by the network adapter that the
 * placement's strategy (juhe_ad_pid.prop, tab_mgr_ad.prop) names, here the Kuaishou stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshManagers() {
        // A new process: the ad managers hold no ads from another test.
        JuheInterstitialManager.instance = null;
        NativeAdManager.instance = null;
        ReflectionHelpers.setStaticField(MenuBarAdConfig.class, "instance", null);
    }

    @Test
    public void everyThirdFollowedLinkLoadsThePageInterstitialTheNextShowsItUpToTheDailyCap() {
        String count = 10 + AdPrefKeys.COUNT_SUFFIX;
        String time = 10 + AdPrefKeys.TIME_SUFFIX;
        RemotePrefs.commitInt(app, "bro_main_timer", count, 0);
        RemotePrefs.commitLong(app, "bro_main_timer", time, 0L);
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // Of the distinct pages, the third loads the ad (adFrequency) and the fourth shows it.
        type(activity, "https://example.com/");
        for (int page = 1; page <= 3; page++) {
            // The user reads each page for a while before following its link.
            ReflectionHelpers.setField(controller(activity), "lastLoadTime", 0L);
            WebView view = currentWebView(activity);
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/" + page);
            ShadowLooper.idleMainLooper();
        }
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(KsAdActivity.class.getName(), shown.getComponent().getClassName());
        Robolectric.buildActivity(KsAdActivity.class, shown).setup();
        assertEquals(1, DailyCounter.getDailyCount(app, count));

        // An hour later with ten shown today, the cap stops the next one; with nine, it shows.
        JuheInterstitialManager ads = JuheInterstitialManager.getInstance(app);
        RemotePrefs.commitLong(app, "bro_main_timer", time, System.currentTimeMillis() - 3600000L);
        RemotePrefs.commitInt(app, "bro_main_timer", count, 10);
        ads.loadAd(10, null, false);
        ShadowLooper.idleMainLooper();
        ads.showAd(10);
        assertNull(shadowOf(app).getNextStartedActivity());
        RemotePrefs.commitInt(app, "bro_main_timer", count, 9);
        ads.loadAd(10, null, false);
        ShadowLooper.idleMainLooper();
        ads.showAd(10);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theExitDialogShowsItsNativeAdAndCountsTheImpression() {
        BrowserSettings.getInstance(app).setConfirmOnExit(true);
        SuperBrowserActivity home = start(new Intent(Intent.ACTION_MAIN));
        pressBack(home);
        View ad = ShadowDialog.getLatestDialog().findViewById(R.id.ad_native);
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isShown());
        assertEquals("Ad 13001", ((TextView) ad.findViewById(R.id.title)).getText().toString());
        assertEquals(1, DailyCounter.getDailyCount(app, "YOUR_EXIT_APP_PLACEMENT_ID" + AdPrefKeys.COUNT_SUFFIX));
    }

    @Test
    public void theAdsBelowThePageFollowTheirUrlKeywords() throws Exception {
        FileOutputStream keywords = new FileOutputStream(new File(app.getFilesDir(), "b_l_b.prop"));
        keywords.write("blocked.example\n".getBytes("UTF-8"));
        keywords.close();
        keywords = new FileOutputStream(new File(app.getFilesDir(), "w_t_a_u_c.prop"));
        keywords.write("tools.example\n".getBytes("UTF-8"));
        keywords.close();
        // The web-view bottom placement (14) is off unless the cloud config turns it on.
        CloudConfig.updateFile(app, "cloud_attributes.prop", new ByteArrayInputStream(
                (BaseV5AdContents.APUS_BROWSER_14_ENABLE + "=1").getBytes("UTF-8")));
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        Object page = ReflectionHelpers.getField(controller(activity), "browserView");
        Object bigImageAd = ReflectionHelpers.getField(page, "bigImageAd");
        Object smallIconAd = ReflectionHelpers.getField(page, "smallIconAd");
        for (int wait = 0; wait < 100 && (ReflectionHelpers.getField(bigImageAd, "keywords") == null
                || ReflectionHelpers.getField(smallIconAd, "keywords") == null); wait++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View ad = activity.findViewById(R.id.big_image_ad);

        loadPage(activity, "https://example.com/a");
        loadPage(activity, "https://blocked.example/x");
        assertFalse(ad.isShown());
        loadPage(activity, "https://example.com/b");
        assertTrue(ad.isShown());
        assertEquals("Ad 14001", ((TextView) ad.findViewById(R.id.title)).getText().toString());

        // The small icon ad shows only on pages whose URL has one of its keywords.
        View icon = activity.findViewById(R.id.small_icon_ad);
        assertFalse(icon.isShown());
        loadPage(activity, "https://tools.example/");
        assertTrue(icon.isShown());
        assertEquals("Ad 21001", ((TextView) icon.findViewById(R.id.title)).getText().toString());
    }

    private static void loadPage(SuperBrowserActivity activity, String url) {
        type(activity, url);
        WebView view = currentWebView(activity);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTabOverviewInsertsItsAdCard() {
        BrowserSettings.getInstance(app).setLastRequestTabMgrAd(0L);
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/one");
        activity.findViewById(R.id.toolbar_tabs).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView cards = activity.findViewById(R.id.vp_tab_container).findViewById(R.id.tab_card_recyclerview);
        assertEquals(2, cards.getAdapter().getItemCount());
        cards.measure(0, 0);
        cards.layout(0, 0, 2000, 2000);
        View adCard = cards.getLayoutManager().findViewByPosition(1);
        assertEquals("Ad 2001", ((TextView) adCard.findViewById(R.id.title)).getText().toString());
    }
}
