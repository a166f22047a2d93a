package com.selvivo.browser.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.selvivo.browser.main.BrowserController;

/**
 * The home list's big-picture ad card; it holds no ad yet (the ads area fills it). It keeps the
 * controller that an ad click would open pages through, and is told when its card shows.
 */
public class HomeBigAdView extends FrameLayout {
    private BrowserController controller;

    public HomeBigAdView(Context context) {
        super(context);
    }

    public void setIUiControllerListener(BrowserController controller) {
        this.controller = controller;
    }

    public void onAttached() {
    }

    public void onDetached() {
    }
}
