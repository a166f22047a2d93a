package com.selvivo.browser.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.juhe.JuheCallback;
import com.selvivo.browser.juhe.NativeAdManager;

import org.lorvaria.mediation.openapi.g;
import org.lorvaria.mediation.openapi.j;

/**
 * The small icon-style native ad of the page's tools (the menu bar placement, 21): once its owner
 * hands it the callback it loads the ad through NativeAdManager, shows it in the
 * small_icon_native_ad_view layout and passes it on to the callback; the owner decides when the
 * view is visible.
 */
public class SmallIconNativeAdView extends FrameLayout {
    private View adView;
    private boolean nightMode;

    public SmallIconNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdsAggregationCallback(final JuheCallback callback) {
        NativeAdManager.getInstance(getContext()).loadAd(21, new JuheCallback() {
            @Override
            public void onShown(g ad) {
                removeAllViews();
                adView = LayoutInflater.from(getContext()).inflate(R.layout.small_icon_native_ad_view, SmallIconNativeAdView.this, false);
                addView(adView);
                ad.a(new j.a((ViewGroup) adView).a(R.id.title).d(R.id.ad_icon).c(R.id.call_to_action).a());
                applyTheme(nightMode);
                callback.onShown(ad);
            }

            @Override
            public void onLoaded() {
                callback.onLoaded();
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailed(msg);
            }
        }, false);
    }

    public void applyTheme(boolean isNightMode) {
        this.nightMode = isNightMode;
        if (adView != null) {
            ((TextView) adView.findViewById(R.id.title)).setTextColor(getResources().getColor(
                    isNightMode ? R.color.night_main_text_color : R.color.def_theme_main_text_color));
        }
    }
}
