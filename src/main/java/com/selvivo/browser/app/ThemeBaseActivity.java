package com.selvivo.browser.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the themed screens. Keeps the activity as {@code context} (also read as
 * {@code mContext}), asks for the screen's page ad when it is created and shows it when the
 * screen is left; subclasses supply the ad through loadPageAd and showPageAd.
 */
public abstract class ThemeBaseActivity extends Activity {
    protected Context context;
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        loadPageAd();
    }

    @Override
    public void finish() {
        showPageAd();
        super.finish();
    }

    protected void loadPageAd() {
    }

    protected void showPageAd() {
    }
}
