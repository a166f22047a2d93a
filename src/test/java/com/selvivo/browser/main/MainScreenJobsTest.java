package com.selvivo.browser.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.dialog.ExitConfirmDialog;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UrlUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    static SuperBrowserActivity start(Intent intent) {
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class, intent).setup().get();
        // A finger on the screen: the address bar keeps no focus once Go is pressed.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Types into the address bar and presses Go, as the user does. */
    private void type(SuperBrowserActivity activity, String text) {
        EditText input = (EditText) activity.findViewById(R.id.url_input);
        input.requestFocus();
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
    }

    /** Types a URL and lets the web view record the visit in its back list, as a page load does. */
    private void visit(SuperBrowserActivity activity, String url) {
        type(activity, url);
        shadowOf(currentWebView(activity)).pushEntryToHistory(url);
    }

    private void pressBack(SuperBrowserActivity activity) {
        long now = SystemClock.uptimeMillis();
        KeyEvent back = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowLooper.idleMainLooper();
    }

    private String searchUrl(String words) {
        return UrlUtils.buildSearchUrl(app, words, HomepageSearchManager.getInstance(app).getChannelUrlFor(app, 0));
    }

    private String lastLoaded(SuperBrowserActivity activity) {
        return shadowOf(currentWebView(activity)).getLastLoadedUrl();
    }

    /** The current tab's web view: the one shown on the screen. */
    static WebView currentWebView(SuperBrowserActivity activity) {
        WebView view = findShownWebView(activity.getWindow().getDecorView());
        assertNotNull("no web view shown", view);
        return view;
    }

    private static WebView findShownWebView(View view) {
        if (view instanceof WebView) {
            return view.isShown() ? (WebView) view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findShownWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
