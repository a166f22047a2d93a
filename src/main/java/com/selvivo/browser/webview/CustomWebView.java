package com.selvivo.browser.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * The browser's base WebView, which can be emptied and torn down in one call each.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops the page and drops its history.
     */
    public void clearWebView() {
        stopLoading();
        clearHistory();
    }

    /**
     * Takes the view out of its parent and destroys it.
     */
    public void destroyWebView() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
