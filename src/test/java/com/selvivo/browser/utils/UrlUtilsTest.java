package com.selvivo.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import unnamed.CountryCodeUtil;

/**
 * Typed text to a URL or a search, and the host rules that ad blocking and video rules use.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void typedTextBecomesUrlOrSearch() {
        assertEquals("https://example.com/a?b=1", UrlUtils.smartUrlFilter("  HTTPS://example.com/a?b=1 "));
        assertEquals("http://news.example.org/", UrlUtils.smartUrlFilter("news.example.org"));
        assertNull(UrlUtils.smartUrlFilter("cheap flights"));
        assertNull(UrlUtils.smartUrlFilter("weather"));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals("https://search.example/?q=cheap+flights&hl=" + CountryCodeUtil.getCountryCode(context),
                UrlUtils.buildSearchUrl(context, "cheap flights", "https://search.example/?q=%s&hl=%c"));

        // A search intent carries words (no URL: the caller builds the search) or an address.
        Intent search = new Intent("com.selvivo.browser.CLIPBOARD_SEARCH").putExtra("query", "cheap flights");
        assertNull(UrlUtils.getUrlFromIntent(search));
        assertEquals("http://example.com/", UrlUtils.getUrlFromIntent(search.putExtra("query", "example.com")));
        assertEquals("example.com/x", UrlUtils.extractUrl("look at example.com/x now"));
    }

    @Test
    public void hostAndDomainOfUrl() {
        assertEquals("m.news.example.co.uk", UrlUtils.getHost("https://M.News.Example.co.uk:8080/p?q=1"));
        assertEquals("example.co.uk", UrlUtils.getMainDomain("https://m.news.example.co.uk/p"));
        assertEquals("example.com", UrlUtils.getMainDomain("ads.cdn.example.com"));
        assertEquals("example.com", UrlUtils.getHostName("http://www.example.com/watch"));
        assertTrue(UrlUtils.isSameDomain("http://img.example.com/a.png", "https://www.example.com/"));
        assertFalse(UrlUtils.isSameDomain("http://example.net/", "https://www.example.com/"));
        assertTrue(UrlUtils.matchesHost("https://m.video.example/v/1", "video.example"));
        assertFalse(UrlUtils.matchesHost("https://notvideo.example/v/1", "video.example"));
        assertTrue(UrlUtils.matchesAnyDomain(Arrays.asList("a.example", "example.com"), "http://x.example.com/"));
        assertTrue(UrlUtils.isScriptUrl("http://example.com/ad.js?v=2"));
        assertTrue(UrlUtils.isM3u8Url("http://example.com/live/index.m3u8?token=1"));
        assertTrue(UrlUtils.isExcludedUrl("file:///android_asset/blank.html"));
        assertFalse(UrlUtils.isExcludedUrl("https://example.com/"));
    }
}
