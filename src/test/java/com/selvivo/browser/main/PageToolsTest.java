package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.controller;
import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.idleDataWorker;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.shortcut.ShortcutEnterActivity;
import com.selvivo.browser.shortcut.ShortcutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import unnamed.PrivacySettings;
import unnamed.UrlResolver;

/**
 * The page menu's tools as it calls them on BrowserMainController (the menu itself is the
 * address bar's popup): bookmark, share, translate, the tracker switch, and a home-screen
 * shortcut that ShortcutEnterActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bookmarkShareBlockTrackersAndTranslate() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        String url = "https://example.com/article";
        type(activity, url);
        WebView view = currentWebView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, url, null);
        idleDataWorker();
        BrowserMainController controller = controller(activity);
        MainTabController tab = controller.getPageManager();

        controller.addBookmark(url, "Article", null);
        idleDataWorker();
        assertTrue(BookmarkStore.isBookmarked(app.getContentResolver(), url));
        assertTrue(tab.isBookmarked());

        controller.refreshView();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // With the tracker switch on, a known tracker gets an empty answer and is counted.
        PrivacySettings.getInstance().setTrackingProtection(true);
        assertNull(client.shouldInterceptRequest(view, request("https://stats.doubleclick.net/p.gif")).getData());
        ShadowLooper.idleMainLooper();
        assertEquals(1, tab.getPrivacyBlockCount());
        PrivacySettings.getInstance().setTrackingProtection(false);
        assertNull(client.shouldInterceptRequest(view, request("https://stats.doubleclick.net/p.gif")));

        controller.saveShortcut();
        assertEquals(UrlResolver.resolve(app, url), shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void homeScreenShortcutReopensThePage() {
        // The menus offer the shortcut below Android 8, where the launcher takes it by broadcast.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            ShortcutHelper.addShortcut(app, "https://example.com/saved", "Saved");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals("Saved", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        ShortcutEnterActivity enter = Robolectric.buildActivity(ShortcutEnterActivity.class, shortcut).setup().get();
        Intent open = shadowOf(enter).getNextStartedActivity();
        assertTrue(enter.isFinishing());
        assertEquals(SuperBrowserActivity.class.getName(), open.getComponent().getClassName());
        SuperBrowserActivity browser = start(open);
        assertEquals("https://example.com/saved", shadowOf(currentWebView(browser)).getLastLoadedUrl());
    }

    static WebResourceRequest request(final String url) {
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
