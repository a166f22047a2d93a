package com.selvivo.browser.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's native ad views: refresh has each load its ad again.
 */
public class HomeAdManager {
    private static HomeAdManager instance;
    private final List<HomeNativeAdView> views = new ArrayList<>();

    public static synchronized HomeAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new HomeAdManager();
        }
        return instance;
    }

    public void add(HomeNativeAdView view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public void remove(HomeNativeAdView view) {
        views.remove(view);
    }

    public void refresh() {
        for (HomeNativeAdView view : new ArrayList<>(views)) {
            view.loadAd(view.adPosition);
        }
    }
}
