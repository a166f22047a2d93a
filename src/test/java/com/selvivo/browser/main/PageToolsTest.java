package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.controller;
import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.idleDataWorker;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.homepage.HomePageJobsTest;
import com.selvivo.browser.privacy.ui.activity.PrivacyHomeActivity;
import com.selvivo.browser.shortcut.ShortcutEnterActivity;
import com.selvivo.browser.shortcut.ShortcutHelper;
import com.selvivo.browser.widgets.addressbar.BrowserAddressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.SiteItem;
import unnamed.TopSiteManager;

/**
 * The page menu's tools as it calls them on BrowserMainController (the menu itself is the
 * address bar's popup): bookmark, share, translate, the tracker switch, and a home-screen
 * shortcut that ShortcutEnterActivity opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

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

    @Test
    public void findInPageFindsTheTypedTextStepsThroughItAndCloses() throws Exception {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/article");
        WebView view = currentWebView(activity);
        // The web engine's side of the page records what it is asked, and hands back the listener
        // it is given for the results.
        final List<String> asked = new ArrayList<>();
        final WebView.FindListener[] results = new WebView.FindListener[1];
        final Object engine = ReflectionHelpers.getField(view, "mProvider");
        Class<?> provider = Class.forName("android.webkit.WebViewProvider");
        ReflectionHelpers.setField(view, "mProvider", Proxy.newProxyInstance(provider.getClassLoader(),
                new Class<?>[]{provider}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("setFindListener")) {
                            results[0] = (WebView.FindListener) args[0];
                        } else if (method.getName().matches("find.*|clearMatches")) {
                            asked.add(method.getName() + (args == null ? "" : " " + args[0]));
                        }
                        return method.invoke(engine, args);
                    }
                }));

        controller(activity).setInPageSearch(true);
        EditText input = (EditText) activity.findViewById(R.id.find_input);
        assertTrue(input.isShown());
        input.setText("news");
        activity.findViewById(R.id.find_next).performClick();
        activity.findViewById(R.id.find_previous).performClick();
        results[0].onFindResultReceived(1, 3, true);
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.find_count)).getText().toString());
        activity.findViewById(R.id.find_close).performClick();
        assertFalse(input.isShown());
        assertEquals(Arrays.asList("findAllAsync ", "findAllAsync news", "findNext true", "findNext false",
                "clearMatches"), asked);
    }

    @Test
    public void quickDialPutsTheSiteOnTheHomePage() throws Exception {
        // The home's sites as a new process loads them.
        ReflectionHelpers.setStaticField(TopSiteManager.class, "instance", null);
        final SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        waitForText(activity, "Wikipedia");
        SiteItem site = new SiteItem();
        site.url = "https://quick.example/";
        site.title = "Quick Example";
        controller(activity).openSiteItem(site);
        waitForText(activity, "Quick Example");
        // The web store is told the home's sites.
        boolean listed = false;
        for (SiteItem shown : controller(activity).getTabs()) {
            listed |= site.url.equals(shown.url);
        }
        assertTrue(listed);
    }

    @Test
    public void pageMenuPrivacySiteMakesThePagePrivateAndOpensTheSpace() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        String url = "https://example.com/private-" + System.nanoTime();
        type(activity, url);
        ((BrowserAddressBar) activity.findViewById(R.id.address_bar)).onPrivacySiteAdded();
        idleDataWorker();
        assertEquals(PrivacyHomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Cursor sites = BookmarkStore.queryPrivateSites(app.getContentResolver());
        assertTrue(sites.moveToFirst());
        assertEquals(url, sites.getString(sites.getColumnIndex("url")));
        sites.close();
    }

    private static void waitForText(final SuperBrowserActivity activity, final String text) throws Exception {
        HomePageJobsTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomePageJobsTest.findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }
}
