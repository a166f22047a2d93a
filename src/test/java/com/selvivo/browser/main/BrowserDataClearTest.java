package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.idleDataWorker;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.selvivo.browser.R;
import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.settings.BrowserDataClearActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * BrowserDataClearActivity, opened from the tools menu, clears what its boxes say: here cache, history and cookies, but not
 * form data, both in the stores and in the page that is open.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserDataClearTest {

    @Test
    public void clearsWhatTheBoxesSay() {
        SuperBrowserActivity browser = start(new Intent(Intent.ACTION_MAIN));
        type(browser, "https://example.com/visited");
        WebView page = currentWebView(browser);
        BrowserDataManager.getInstance().recordVisit("https://example.com/visited", "Visited", false);
        CookieManager.getInstance().setCookie("https://example.com", "session=1");
        idleDataWorker();
        assertEquals(1, visits("https://example.com/visited"));

        OptionMenuTest.choose(browser, R.id.option_menu_tools_item);
        OptionMenuTest.choose(browser, R.id.option_menu_clear_data);
        Intent opened = shadowOf(browser).getNextStartedActivity();
        assertEquals(BrowserDataClearActivity.class.getName(), opened.getComponent().getClassName());
        BrowserDataClearActivity screen = Robolectric.buildActivity(BrowserDataClearActivity.class, opened).setup().get();
        screen.findViewById(R.id.data_clear_form_data).performClick();
        screen.findViewById(R.id.data_clear_button).performClick();
        idleDataWorker();

        assertTrue(shadowOf(page).wasClearCacheCalled());
        assertFalse(shadowOf(page).wasClearFormDataCalled());
        assertEquals(0, visits("https://example.com/visited"));
        assertNull(CookieManager.getInstance().getCookie("https://example.com"));
        assertTrue(screen.isFinishing());
    }

    private static int visits(String url) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(BookmarkStore.bookmarksUri,
                new String[]{"visite"}, "url=?", new String[]{url}, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
