package com.selvivo.browser.ad;

import android.content.Context;

/**
 * Native ad loader of the tab manager screen, with the request it is given and the screen's
 * listener.
 */
public class TabAdLoader {
    private TabAdListener adListener;

    public TabAdLoader(Context context) {
    }

    public void setAdListener(TabAdListener listener) {
        this.adListener = listener;
    }

    /** Drops the screen's listener, so nothing reaches a closed screen. */
    public void destroy() {
        adListener = null;
    }

    /** Told when an ad has been loaded. */
    public interface TabAdCallback {
        void onAdLoaded();
    }

    /** One ad request: unit id, switch, strategy and its timing and checks. */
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
    }
}
