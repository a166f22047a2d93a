package org.lorvaria.mediation.openapi;

import android.content.Context;

import org.lorvaria.mediation.core.AdSourceLoader;
import org.lorvaria.mediation.core.base.AdLoadCallback;
import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.ExtendedAdParameter;

import java.util.Collections;

import unnamed.AdError;
import unnamed.AdEventListener;
import unnamed.AdLoadListener;
import unnamed.AdResponse;
import unnamed.BaseInterstitialAd;
import unnamed.InterstitialAdListener;
import unnamed.SecondWrapperAdCache;

/**
 * One mediated interstitial. g() loads it through the mediation (the strategy's sources in order,
 * by the network adapter each names, one already loaded for the position first:
 * SecondWrapperAdCache); j() has the network show it; its display, clicks and close reach the
 * event listener.
 */
public class e {
    private final Context context;
    private final String positionId;
    private final String strategy;
    private final f options;
    private AdLoadListener loadListener;
    private AdEventListener eventListener;
    private BaseInterstitialAd ad;
    private AdSourceLoader loader;
    private boolean destroyed;

    public e(Context context, String positionId, String strategy, f options) {
        this.context = context.getApplicationContext();
        this.positionId = positionId;
        this.strategy = strategy;
        this.options = options;
        HulkSdk.init(context);
    }

    public void a(AdLoadListener listener) {
        this.loadListener = listener;
    }

    public void a(AdEventListener listener) {
        this.eventListener = listener;
    }

    public void g() {
        loader = new AdSourceLoader(context, positionId, strategy, SecondWrapperAdCache.getInstance()) {
            @Override
            protected BaseAdParameter newParameter() {
                ExtendedAdParameter request = new ExtendedAdParameter();
                request.adSpec = options.sizeType;
                request.isCustomized = options.customized;
                return request;
            }

            @Override
            protected void startAdapter(BaseCustomNetWork adapter, BaseAdParameter request) {
                adapter.loadAd(context, request, new Events(request.sourceKey, this));
            }
        };
        // Each source has the request's default load timeout, 10 s.
        loader.load(1, new BaseAdParameter().timeout, new AdLoadCallback<BaseAd>() {
            @Override
            public void onAdSucceed(BaseAd loaded, boolean isCache) {
                ad = (BaseInterstitialAd) loaded;
                ad.setAdListener(new Events(null, null));
                if (!destroyed && loadListener != null) {
                    loadListener.onAdLoaded(e.this, true);
                }
            }

            @Override
            public void onAdLoaded(AdResponse response) {
                if (!destroyed && loadListener != null) {
                    loadListener.onAdResponse(response);
                }
            }

            @Override
            public void onAdError(AdError error, AdResponse response) {
                if (!destroyed && loadListener != null) {
                    loadListener.onAdFailed(error, response);
                }
            }
        });
    }

    /** Shows the loaded ad; does nothing when it is not loaded or no longer usable. */
    public void j() {
        if (ad == null || a() || b() || c()) {
            return;
        }
        ad.show();
    }

    public void i() {
        destroyed = true;
        if (loader != null) {
            loader.cancel();
        }
        if (ad != null) {
            ad.destroy();
        }
    }

    public boolean a() {
        return destroyed;
    }

    /** Expired: loaded longer ago than the ad may be kept. */
    public boolean b() {
        return ad != null && ad.isExpired();
    }

    /** Already shown. */
    public boolean c() {
        return ad != null && ad.isShown();
    }

    /**
     * What the network tells of the ad: while loading, its load for the source (to the loader);
     * once this interstitial holds the ad, its display, clicks and close (to the event listener).
     */
    private class Events implements InterstitialAdListener {
        private final String source;
        private final AdSourceLoader sourceLoader;

        Events(String source, AdSourceLoader sourceLoader) {
            this.source = source;
            this.sourceLoader = sourceLoader;
        }

        @Override
        public void onAdLoaded(BaseInterstitialAd loaded) {
            sourceLoader.onSourceLoaded(source, Collections.singletonList(loaded));
        }

        @Override
        public void onAdError(AdError error, AdResponse response, boolean isUpgrade) {
            if (sourceLoader != null) {
                sourceLoader.onSourceFailed(source, error);
            }
        }

        @Override
        public void onAdDisplayed() {
            if (eventListener != null) {
                eventListener.onAdImpression();
            }
        }

        @Override
        public void onAdClicked() {
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }

        @Override
        public void onAdDismissed() {
            if (eventListener != null) {
                eventListener.onAdClosed();
            }
        }
    }
}
