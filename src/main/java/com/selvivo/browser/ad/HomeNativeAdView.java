/*
 * Shows one native ad as a card that stays hidden until an ad arrives. Construction inflates the
 * layout, sizes the media area to a 1.91:1 banner across the panel width, applies the current
 * theme and starts a load. The request takes its settings from AddressBarAdConfig. Once
 * TabAdLoader reports success, the ad is bound to the title, media, choice and call-to-action
 * views and the card is made visible.
 */
package com.selvivo.browser.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.ad.prop.HomeAdConfig;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.theme.ThemeManager;
import com.selvivo.browser.utils.UiUtils;

import org.lorvaria.mediation.openapi.NativeMediaView;

import unnamed.ViewAlphaHelper;

public class HomeNativeAdView extends LinearLayout {

    private Context context;
    private Callback callback;

    private TextView titleView;
    private NativeMediaView mediaView;
    private View adChoiceView;
    private View textLayout;
    private ImageView adMarkView;
    private TextView ctaView;

    private TabAdLoader adLoader;
    private int configValue = -1;
    private org.lorvaria.mediation.openapi.g nativeAd;

    public int adPosition;

    public HomeNativeAdView(Context context, AttributeSet attrs, int adPosition, Callback callback) {
        super(context, attrs);
        this.context = context;
        this.callback = callback;

        // Views and the loader must exist before loadAd, which uses both.
        initViews();

        loadAd(adPosition);
    }

    public HomeNativeAdView(Context context, int adPosition, Callback callback) {
        this(context, null, adPosition, callback);
        this.context = context;
    }

    private void initViews() {
        inflate(context, R.layout.home_native_ad_view, this);
        setVisibility(GONE);
        setOrientation(VERTICAL);
        mediaView = findViewById(R.id.media_view);
        mediaView.setBackgroundResource(R.drawable.home_page_ad_logo_bg);
        titleView = findViewById(R.id.title_no_message);
        ctaView = findViewById(R.id.call_to_action);
        textLayout = findViewById(R.id.ad_text_layout);
        adChoiceView = findViewById(R.id.ad_choice);
        adMarkView = findViewById(R.id.ad_mark);

        setBannerSize(mediaView);

        adLoader = new TabAdLoader(context);

        applyTheme(BrowserSettings.getInstance(context).isNightMode());
    }

    /**
     * E.g. a panel width of 1080 px with 12 dp = 36 px gives width 1080 - 72 = 1008 and height
     * 1008 / 1.91 ≈ 527.7, cut to 527.
     */
    private void setBannerSize(final View mediaView) {
        int padding = UiUtils.dp2px(context, 12f);
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mediaView.getLayoutParams();
        int mediaWidth = UiUtils.getMaxPanelWidth(context) - padding * 2;
        double ratio = 1.91d;
        double height = mediaWidth / ratio;
        params.width = mediaWidth;
        params.height = (int) height;
        mediaView.setLayoutParams(params);
    }


    /**
     * Records the position, builds a request and, if one is built, loads it; only a successful
     * load changes visibility.
     */
    public void loadAd(int adPosition) {
        this.adPosition = adPosition;
        configValue = HomeAdConfig.getInstance(context).getLoadType();
        TabAdLoader.NativeAdRequest request = buildAdRequest();
        if (request == null) {
            return;
        }
        adLoader.load(request, true, new TabAdLoader.TabAdCallback() {
            @Override
            public void onAdLoaded() {
                nativeAd = adLoader.getAd();
                nativeAd.a(new org.lorvaria.mediation.openapi.j.a(HomeNativeAdView.this).a(R.id.title_no_message)
                        .f(R.id.media_view).e(R.id.ad_choice).c(R.id.call_to_action).a());
                setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Refreshes through the HomeAdManager singleton, not through this view's own loader.
     */
    public void refresh() {
        HomeAdManager.getInstance(context).refresh();
    }


    public org.lorvaria.mediation.openapi.g getNativeAd() {
        return nativeAd;
    }

    /**
     * Picks the new-user ad id while the time since the saved install time is within the
     * configured hours. With 24 hours, the limit is 86,400,000 ms, so an install 10 hours
     * (36,000,000 ms) ago gets the new-user id. A negative gap, from a clock behind the saved
     * time, gets the regular id.
     */
    private TabAdLoader.NativeAdRequest buildAdRequest() {
        long timeOut = AddressBarAdConfig.getInstance(context).getTimeout();
        boolean autoRefresh = AddressBarAdConfig.getInstance(context).isAutoRefresh();
        long refreshInterval = AddressBarAdConfig.getInstance(context).getRefreshInterval();
        boolean preload = AddressBarAdConfig.getInstance(context).isPreload();
        String placement = AddressBarAdConfig.getInstance(context).getPlacement();
        long controlTime = AddressBarAdConfig.getInstance(context).getNewUserHours();
        long saveTime = BrowserSettings.getInstance(context).getInstallTimeForHomeAd();
        long time = System.currentTimeMillis() - saveTime;
        String adId;
        if (time < 0 || time > controlTime * 60 * 60 * 1000l) {
            adId = AddressBarAdConfig.getInstance(context).getAdId();
        } else {
            adId = AddressBarAdConfig.getInstance(context).getNewUserAdId();
        }

        TabAdLoader.NativeAdRequest request = new TabAdLoader.NativeAdRequest("Abrowser-Main-AddressBar-001", true, adId);
        request.setTimeout(timeOut);
        request.setAutoRefresh(autoRefresh);
        request.setRefreshInterval(refreshInterval);
        request.setPreload(preload);
        request.setPlacement(placement);
        request.setAdType(17);
        return request;
    }

    /**
     * Night mode uses a fixed text color and day mode the theme's main color; the alpha and
     * dimming helpers get the flag in both modes.
     */
    public void applyTheme(boolean isNightMode) {
        if (isNightMode) {
            titleView.setTextColor(context.getResources().getColor(R.color.night_main_text_color));
        } else {
            ThemeManager.getInstance(context).applyMainTextColor(titleView);
        }
        ThemeManager.getInstance(context).applyAdMarkTint(adMarkView, isNightMode);
        ViewAlphaHelper.getInstance(context).setTextViewAlpha(ctaView, isNightMode);
        ViewAlphaHelper.getInstance(context).setViewDimmed(mediaView, isNightMode);
        ViewAlphaHelper.getInstance(context).setViewDimmed(adMarkView, isNightMode);
        ViewAlphaHelper.getInstance(context).setViewDimmed(adChoiceView, isNightMode);
    }


    public interface Callback {
        void onAdClosed();
    }
}
