package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.controller;
import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadController;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Links in a page (WebViewClient.shouldOverrideUrlLoading through BrowserMainController): other
 * schemes leave for their apps; a link that looks like a file is checked with a HEAD request and
 * handed to the download path, or answered by the network error dialog with its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLinksTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void schemeLinksLeaveForTheirApps() {
        PackageInfo market = new PackageInfo();
        market.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(market);
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/page");
        WebView view = currentWebView(activity);

        assertEquals("tel:5550100", follow(view, "tel:5550100").getDataString());
        Intent mail = follow(view, "mailto:ann@example.com?subject=Hello");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Intent app = follow(view, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end");
        assertEquals("zxing://scan/", app.getDataString());
        assertEquals("com.example.scanner", app.getPackage());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        Intent store = follow(view, "market://details?id=com.example.app");
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.example.app", store.getDataString());
    }

    @Test
    public void fileLinksGoToTheDownloadPathOrOfferARetry() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean missing = exchange.getRequestURI().getPath().contains("missing");
                exchange.getResponseHeaders().set("Content-Type", "application/pdf");
                exchange.sendResponseHeaders(missing ? 404 : 200, -1);
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, base + "/page.html");
        final List<String> downloads = new ArrayList<>();
        ReflectionHelpers.setField(controller(activity), "downloadController", new DownloadController(activity) {
            @Override
            public void startDownload(String url, String cookie, String userAgent, String contentDisposition,
                                      String mimeType, long contentLength, String referer, String title,
                                      boolean fromPage) {
                downloads.add(url + " " + mimeType + " " + contentDisposition + " " + referer);
            }
        });
        WebView view = currentWebView(activity);

        // A response the page's web view sees as an attachment.
        shadowOf(view).getDownloadListener().onDownloadStart(base + "/get?id=7", "UA",
                "attachment; filename=notes.txt", "text/plain", 12);
        assertEquals(base + "/get?id=7 text/plain attachment; filename=notes.txt " + base + "/page.html",
                downloads.get(0));

        // A link whose name is a file: the HEAD check hands it on.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, base + "/docs/report.pdf"));
        waitFor(downloads, 2);
        assertEquals(base + "/docs/report.pdf application/pdf  " + base + "/page.html", downloads.get(1));

        // A failing one shows the network error dialog; Retry loads the link in the tab.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, base + "/missing.zip"));
        Dialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.err_net_tips) + " - 404",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_middle).performClick();
        assertEquals(base + "/missing.zip", shadowOf(view).getLastLoadedUrl());
        assertEquals(2, downloads.size());
    }

    /** The link's intent as the app hands it to the system. */
    private static Intent follow(WebView view, String url) {
        assertTrue(url, shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        Activity activity = (Activity) view.getContext();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private static void waitFor(List<String> list, int size) throws InterruptedException {
        for (int i = 0; i < 100 && list.size() < size; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(size, list.size());
    }

    private static Dialog waitForDialog() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }
}
