package com.selvivo.browser.ad;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The home list's narrow (strip) ad card; it holds no ad yet (the ads area fills it).
 */
public class HomeNarrowAdView extends FrameLayout {
    public HomeNarrowAdView(Context context) {
        super(context);
    }
}
