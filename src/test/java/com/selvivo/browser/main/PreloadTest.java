package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.controller;
import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.pressBack;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Preloading the next page (PreloadManager): the page's script message names it, a hidden web
 * view loads it, and following the link shows that view and its address; back and forward move
 * between the two.
 */
@RunWith(RobolectricTestRunner.class)
public class PreloadTest {

    @Test
    public void nextPageIsPreloadedAndShownWhenFollowed() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/list?page=1");
        WebView page = currentWebView(activity);
        String next = "https://example.com/list?page=2";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "ASuperWebPage://setNextPageUrl?" + Uri.encode(next)));
        ShadowLooper.idleMainLooper();

        // The user reads the page for a while before following its link.
        ReflectionHelpers.setField(controller(activity), "lastLoadTime", 0L);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next));
        ShadowLooper.idleMainLooper();
        WebView shown = currentWebView(activity);
        assertTrue(shown != page);
        assertEquals(next, shadowOf(shown).getLastLoadedUrl());
        assertEquals(next, ((TextView) activity.findViewById(R.id.url_input)).getText().toString());
        assertEquals("https://example.com/list?page=1", shadowOf(page).getLastLoadedUrl());

        pressBack(activity);
        assertSame(page, currentWebView(activity));
        activity.findViewById(R.id.toolbar_forward).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(shown, currentWebView(activity));
    }
}
