package com.selvivo.browser.ad;

import android.content.Context;
import android.widget.FrameLayout;

import com.selvivo.browser.main.BrowserController;

/**
 * The home list's big-picture ad card: it shows the home page's native ad (HomeNativeAdView), and
 * is told when its card shows.
 */
public class HomeBigAdView extends FrameLayout {
    private final HomeNativeAdView adView;

    public HomeBigAdView(Context context) {
        super(context);
        adView = new HomeNativeAdView(context, 0, new HomeNativeAdView.Callback() {
            @Override
            public void onAdClosed() {
                adView.setVisibility(GONE);
            }
        });
        addView(adView);
    }

    public void setIUiControllerListener(BrowserController controller) {
    }

    /** While its card is on the home list, the home page's refresh reloads its ad. */
    public void onAttached() {
        HomeAdManager.getInstance(getContext()).add(adView);
    }

    public void onDetached() {
        HomeAdManager.getInstance(getContext()).remove(adView);
    }
}
