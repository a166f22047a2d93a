package com.selvivo.browser.ad;

import android.content.Context;
import android.text.TextUtils;

import org.lorvaria.mediation.openapi.g;
import org.lorvaria.mediation.openapi.h;
import org.lorvaria.mediation.openapi.i;

import unnamed.AdError;
import unnamed.AdResponse;
import unnamed.AdSizeType;
import unnamed.NativeAdLoadListener;

/**
 * Native ad loader of the tab manager screen (and the home page's ad view): it loads the ad of a
 * request through the mediation, paced by the screen's listener, and keeps it for the screen.
 */
public class TabAdLoader {
    private final Context context;
    private TabAdListener adListener;
    private h loader;
    private g ad;

    public TabAdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setAdListener(TabAdListener listener) {
        this.adListener = listener;
    }

    /** The ad loaded last, or null. */
    public g getAd() {
        return ad;
    }

    /**
     * Loads the request's ad, unless it is switched off. A held ad that is still usable is handed
     * over again, unless refresh asks for a new one; a new request waits out the listener's
     * interval (milliseconds) since the last one. The callback, then the listener (insertAdTab),
     * hear of the ad.
     */
    public void load(NativeAdRequest request, boolean refresh, final TabAdCallback callback) {
        if (!request.enabled || TextUtils.isEmpty(request.strategy)) {
            return;
        }
        if (!refresh && ad != null && !ad.i()) {
            deliver(callback);
            return;
        }
        if (adListener != null) {
            long now = System.currentTimeMillis();
            if (now - adListener.getLastRequestAdTime() < adListener.getAdRequestInterval()) {
                return;
            }
            adListener.setCurrentRequestAdTime(now);
        }
        if (loader != null) {
            loader.c();
        }
        int timeoutSeconds = (int) Math.max(1, request.timeOutSec / 1000);
        loader = new h(context, request.unitId, request.strategy,
                new i.a(AdSizeType.NATIVE_TYPE_178_100).a(1).b(timeoutSeconds).a(true).a());
        loader.a(new NativeAdLoadListener() {
            @Override
            public void onLoadFailed(AdError error, AdResponse response) {
            }

            @Override
            public void onResponse(AdResponse response) {
            }

            @Override
            public void onLoaded(g loaded, boolean customLayoutInflated) {
                ad = loaded;
                deliver(callback);
            }
        });
        loader.a();
    }

    private void deliver(TabAdCallback callback) {
        if (callback != null) {
            callback.onAdLoaded();
        }
        if (adListener != null) {
            adListener.insertAdTab();
        }
    }

    /** Drops the screen's listener and a load under way, so nothing reaches a closed screen. */
    public void destroy() {
        adListener = null;
        if (loader != null) {
            loader.c();
        }
    }

    /** Told when an ad has been loaded. */
    public interface TabAdCallback {
        void onAdLoaded();
    }

    /**
     * One ad request: unit id, switch, strategy and its timing (milliseconds) and checks. The
     * home page's view names the timeout and interval setTimeout and setRefreshInterval.
     */
    public static class NativeAdRequest {
        final String unitId;
        final boolean enabled;
        final String strategy;
        long bestWaitSec;
        long intervalSec;
        long timeOutSec;
        boolean requestTypeEnabled;
        boolean fbCheckEnabled;
        String expireTimeStrategy;
        boolean autoRefresh;
        boolean preload;
        String placement;
        int adType;

        public NativeAdRequest(String unitId, boolean enabled, String strategy) {
            this.unitId = unitId;
            this.enabled = enabled;
            this.strategy = strategy;
        }

        public NativeAdRequest setBestWaitSec(long seconds) {
            bestWaitSec = seconds;
            return this;
        }

        public NativeAdRequest setIntervalSec(long seconds) {
            intervalSec = seconds;
            return this;
        }

        public NativeAdRequest setTimeOutSec(long seconds) {
            timeOutSec = seconds;
            return this;
        }

        public NativeAdRequest setRequestTypeEnabled(boolean enabled) {
            requestTypeEnabled = enabled;
            return this;
        }

        public NativeAdRequest setExpireTimeStrategy(String strategy) {
            expireTimeStrategy = strategy;
            return this;
        }

        public NativeAdRequest setFbCheckEnabled(boolean enabled) {
            fbCheckEnabled = enabled;
            return this;
        }

        public NativeAdRequest setTimeout(long millis) {
            return setTimeOutSec(millis);
        }

        public NativeAdRequest setRefreshInterval(long millis) {
            return setIntervalSec(millis);
        }

        public NativeAdRequest setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        public NativeAdRequest setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public NativeAdRequest setPlacement(String placement) {
            this.placement = placement;
            return this;
        }

        public NativeAdRequest setAdType(int adType) {
            this.adType = adType;
            return this;
        }
    }
}
