package com.selvivo.browser.main;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Runs an H5 web game (extra "url") in its own screen and web view.
 */
public class H5GameActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
