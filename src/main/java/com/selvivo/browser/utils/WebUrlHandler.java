package com.selvivo.browser.utils;

import android.content.Context;
import android.webkit.WebView;

/**
 * First look at a link the page navigates to. Links that only the WebView itself can run
 * (about: and javascript:) are run in that WebView, so the external-app handling after it never
 * swallows them; every other link is left to the caller.
 */
public class WebUrlHandler {

    public static boolean handleUrl(Context context, WebView view, String url) {
        if (view == null || url == null) {
            return false;
        }
        if (url.startsWith("about:") || url.startsWith("javascript:")) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }
}
