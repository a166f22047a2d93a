package com.selvivo.browser.settings;

import android.content.Context;
import android.webkit.WebView;

/**
 * The settings a download takes from the page's web view: its user agent.
 */
public class DownloadSettingsProvider {
    private final String userAgent;

    private DownloadSettingsProvider(String userAgent) {
        this.userAgent = userAgent;
    }

    public static DownloadSettingsProvider from(Context context, WebView webView) {
        return new DownloadSettingsProvider(webView.getSettings().getUserAgentString());
    }

    public String getUserAgent() {
        return userAgent;
    }
}
