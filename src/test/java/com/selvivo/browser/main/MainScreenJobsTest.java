package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.lastLoaded;
import static com.selvivo.browser.main.MainScreen.pressBack;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.dialog.ExitConfirmDialog;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import unnamed.HomepageSearchManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void linkOrWebSearchFromAnotherAppOpensInATab() {
        SuperBrowserActivity link = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/news")));
        assertEquals("https://example.com/news", lastLoaded(link));

        SuperBrowserActivity search = start(new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", "red apples"));
        assertEquals(searchUrl("red apples"), lastLoaded(search));
    }

    @Test
    public void typedTextLoadsAndTheVisitWithItsTitleLandsInHistory() throws InterruptedException {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "example.org");
        assertEquals("http://example.org/", lastLoaded(activity));
        type(activity, "red apples");
        assertEquals(searchUrl("red apples"), lastLoaded(activity));
        type(activity, "https://example.com/page");
        WebView view = currentWebView(activity);
        assertEquals("https://example.com/page", shadowOf(view).getLastLoadedUrl());

        ShadowWebView shadow = shadowOf(view);
        shadow.getWebViewClient().onPageStarted(view, "https://example.com/page", null);
        shadow.getWebViewClient().onPageFinished(view, "https://example.com/page");
        shadow.getWebChromeClient().onReceivedTitle(view, "Example page");
        assertEquals("Example page", historyTitle("https://example.com/page"));
    }

    @Test
    public void backGoesBackInThePageAndAtHomeAsksToExitSavingTheBoxes() {
        BrowserSettings settings = BrowserSettings.getInstance(app);
        settings.setConfirmOnExit(true);
        settings.setExitClearHistory(false);
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        visit(activity, "https://example.com/one");
        visit(activity, "https://example.com/two");
        pressBack(activity);
        assertEquals("https://example.com/one", currentWebView(activity).getUrl());

        SuperBrowserActivity home = start(new Intent(Intent.ACTION_MAIN));
        pressBack(home);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitConfirmDialog && dialog.isShowing());
        dialog.findViewById(R.id.first_check_container).performClick();
        dialog.findViewById(R.id.second_check_container).performClick();
        dialog.findViewById(R.id.btn_right).performClick();
        assertTrue(settings.isExitClearHistory());
        assertFalse(settings.isConfirmOnExit());
        assertTrue(home.isFinishing());
    }

    /** Types a URL and lets the web view record the visit in its back list, as a page load does. */
    private void visit(SuperBrowserActivity activity, String url) {
        type(activity, url);
        shadowOf(currentWebView(activity)).pushEntryToHistory(url);
    }

    private String searchUrl(String words) {
        return UrlUtils.buildSearchUrl(app, words, HomepageSearchManager.getInstance(app).getChannelUrlFor(app, 0));
    }


    /** The history row's title, waiting for BrowserDataManager's worker thread to write it. */
    private String historyTitle(String url) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Cursor cursor = app.getContentResolver().query(BookmarkStore.bookmarksUri,
                    new String[]{"title"}, "url=?", new String[]{url}, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Thread.sleep(40);
            ShadowLooper.idleMainLooper();
        }
        return null;
    }
}
