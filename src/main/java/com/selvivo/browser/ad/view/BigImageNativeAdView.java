package com.selvivo.browser.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.juhe.AdCallback;
import com.selvivo.browser.juhe.NativeAdManager;

import org.lorvaria.mediation.openapi.g;
import org.lorvaria.mediation.openapi.j;

/**
 * The big-image native ad below the web page: loadAd fetches the placement's ad through
 * NativeAdManager and keeps it; bindAd shows it in the big_image_native_ad_view layout and tells
 * the listener of its impression, a click (which NativeAdManager reports through onLoaded) and the
 * close button.
 */
public class BigImageNativeAdView extends FrameLayout {
    private g ad;
    private AdListener listener;
    private View adView;
    private boolean nightMode;

    public BigImageNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(int placement) {
        NativeAdManager.getInstance(getContext()).loadAd(placement, new AdCallback() {
            @Override
            public void onShown(g loaded) {
                ad = loaded;
            }

            @Override
            public void onLoaded() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdShown(String adId) {
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onNoAdAvailable() {
            }

            @Override
            public void onLoadThrottled() {
            }
        }, true);
    }

    /** Shows the loaded ad, if there is one that was not shown yet. */
    public void bindAd(int placement, AdListener adListener) {
        this.listener = adListener;
        if (ad == null || ad.i() || adView != null) {
            return;
        }
        adView = LayoutInflater.from(getContext()).inflate(R.layout.big_image_native_ad_view, this, false);
        addView(adView);
        adView.findViewById(R.id.ad_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        ad.a(new j.a((ViewGroup) adView).a(R.id.title).b(R.id.ad_msg).f(R.id.media_view).c(R.id.call_to_action).a());
        setViewThem(nightMode);
    }

    public void setViewThem(boolean isNightMode) {
        this.nightMode = isNightMode;
        if (adView != null) {
            int color = getResources().getColor(isNightMode ? R.color.night_main_text_color : R.color.def_theme_main_text_color);
            ((TextView) adView.findViewById(R.id.title)).setTextColor(color);
            ((TextView) adView.findViewById(R.id.ad_msg)).setTextColor(color);
            adView.setBackgroundColor(getResources().getColor(isNightMode ? R.color.night_main_bg_color : R.color.def_theme_bg_color));
        }
    }

    public void destroyAd(int placement) {
        NativeAdManager.getInstance(getContext()).release(placement);
        removeView(adView);
        adView = null;
        ad = null;
        listener = null;
    }

    /** What the ad's owner hears of it. */
    public interface AdListener {
        void onAdClicked();

        void onAdImpression();

        void onAdClosed();
    }
}
