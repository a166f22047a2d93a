package com.selvivo.browser.ad;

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

/**
 * Native ad slot of the exit dialogs: hidden until NativeAdManager hands over an ad for the
 * entrance placement, which is then shown in the exit_native_ad_view layout.
 */
public class ExitNativeAdView extends FrameLayout {
    private View adView;
    private boolean nightMode;

    public ExitNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setEntrance(int placement) {
        NativeAdManager.getInstance(getContext()).loadAd(placement, new JuheCallback() {
            @Override
            public void onLoaded() {
            }

            @Override
            public void onFailed(String msg) {
                setVisibility(GONE);
            }

            @Override
            public void onShown(org.lorvaria.mediation.openapi.g ad) {
                removeAllViews();
                adView = LayoutInflater.from(getContext()).inflate(R.layout.exit_native_ad_view, ExitNativeAdView.this, false);
                addView(adView);
                ad.a(new org.lorvaria.mediation.openapi.j.a((ViewGroup) adView)
                        .a(R.id.title).b(R.id.ad_msg).c(R.id.call_to_action).a());
                applyTextColor();
                setVisibility(VISIBLE);
            }
        }, false);
    }

    /**
     * Only the night flag applies to this view's single layout; the other options are variants of
     * other ad views.
     */
    public void applyTheme(Context context, boolean nightMode, boolean option1, boolean option2, boolean option3, boolean option4, int style) {
        this.nightMode = nightMode;
        applyTextColor();
    }

    private void applyTextColor() {
        if (adView == null) {
            return;
        }
        int color = getResources().getColor(nightMode ? R.color.night_main_text_color : R.color.def_theme_main_text_color);
        ((TextView) adView.findViewById(R.id.title)).setTextColor(color);
        ((TextView) adView.findViewById(R.id.ad_msg)).setTextColor(color);
    }
}
