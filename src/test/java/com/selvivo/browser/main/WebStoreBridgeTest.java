package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.webstore.WebStoreJavascriptInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import unnamed.CloseUtils;
import unnamed.CommonConfig;

/** The web-store bridge as a page reaches it in a tab's web view, and the H5 game screen. */
@RunWith(RobolectricTestRunner.class)
public class WebStoreBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pageOpensItsVideoAndItsLinksInTheBrowser() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/")));
        WebStoreJavascriptInterface bridge = bridge(activity);
        bridge.openVideoUrl("https://video.example/v/1");
        Robolectric.buildActivity(OpenVideoUrlActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity.onNewIntent(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        assertEquals("https://video.example/v/1", shadowOf(currentWebView(activity)).getLastLoadedUrl());

        bridge.dealWithUrl("{\"url\":\"https://site.example/\"}", 0);
        ShadowLooper.idleMainLooper();
        assertEquals("https://site.example/", shadowOf(currentWebView(activity)).getLastLoadedUrl());
    }

    @Test
    public void pageAddsAndRemovesABookmark() throws Exception {
        WebStoreJavascriptInterface bridge = bridge(start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/"))));
        String url = "https://example.com/kept-" + System.nanoTime();
        bridge.addOrRemoveBookmark(url, true);
        assertTrue(bookmarkedAfterWorker(url, true));
        bridge.addOrRemoveBookmark(url, false);
        assertFalse(bookmarkedAfterWorker(url, false));
    }

    @Test
    public void paramsAndDataTakeTheKeysOfTheCommonConfig() throws Exception {
        WebStoreJavascriptInterface bridge = bridge(start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/"))));
        String dataKey = "0123456789abcdef";
        // No key is shipped: the parameters are left out and data does not decrypt.
        assertFalse(new JSONObject(bridge.getClientInfo()).has("params"));
        assertEquals("", bridge.decryptData(aes("hello page", dataKey)));

        File prop = new File(app.getFilesDir(), "browser_common_new.prop");
        FileOutputStream out = new FileOutputStream(prop);
        out.write(("webstore.params_key=pkey\nwebstore.data_key=" + dataKey + "\n").getBytes("UTF-8"));
        out.close();
        CommonConfig.getInstance(app).reload();
        try {
            String params = new JSONObject(bridge.getClientInfo()).getString("params");
            byte[] sealed = Base64.decode(URLDecoder.decode(params, "UTF-8"), Base64.DEFAULT);
            JSONObject fields = new JSONObject(new String(CloseUtils.decrypt(sealed, "pkey"), "UTF-8"));
            assertEquals("23390", fields.getString("pid"));
            assertEquals(app.getPackageName(), fields.getString("packageName"));
            assertEquals("hello page", bridge.decryptData(aes("hello page", dataKey)));
        } finally {
            prop.delete();
            CommonConfig.getInstance(app).reload();
        }
    }

    @Test
    public void webGameLinkOpensTheGameScreen() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://games.example/")));
        WebView page = currentWebView(activity);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://webgame.example/play"));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(H5GameActivity.class.getName(), game.getComponent().getClassName());
        H5GameActivity screen = Robolectric.buildActivity(H5GameActivity.class, game).setup().get();
        WebView gameView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://webgame.example/play", shadowOf(gameView).getLastLoadedUrl());
    }

    private static WebStoreJavascriptInterface bridge(SuperBrowserActivity activity) {
        return (WebStoreJavascriptInterface) shadowOf(currentWebView(activity))
                .getJavascriptInterface("WebStoreJavascriptInterface");
    }

    /** Data as the store's server sends it: AES, Base64, URL-encoded. */
    private static String aes(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return URLEncoder.encode(Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP), "UTF-8");
    }

    /** The bookmark state, waiting for BrowserDataManager's worker thread to reach it. */
    private boolean bookmarkedAfterWorker(String url, boolean expected) throws InterruptedException {
        for (int i = 0; i < 50 && BookmarkStore.isBookmarked(app.getContentResolver(), url) != expected; i++) {
            Thread.sleep(40);
        }
        return BookmarkStore.isBookmarked(app.getContentResolver(), url);
    }
}
