package com.kwad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.Collections;

/**
 * Plain stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): it fetches nothing. Each
 * request is answered on the main thread with one plain ad built from the request (KsPlainAd);
 * full-screen ads show in KsAdActivity.
 */
public class KsAdSDK {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static SdkConfig config;

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
    }

    public static IAdRequestManager getAdManager() {
        return MANAGER;
    }

    private static final IAdRequestManager MANAGER = new IAdRequestManager() {
        @Override
        public void loadFullScreenVideoAd(final AdScene scene, final FullScreenVideoAdListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFullScreenVideoAdLoad(Collections.<KsFullScreenVideoAd>singletonList(new KsPlainAd(scene)));
                }
            });
        }

        @Override
        public void loadRewardVideoAd(final AdScene scene, final RewardVideoAdListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRewardVideoAdLoad(Collections.<KsRewardVideoAd>singletonList(new KsPlainAd(scene)));
                }
            });
        }

        @Override
        public void loadNativeAd(final AdScene scene, final NativeAdListener listener) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNativeAdLoad(Collections.<KsNativeAd>singletonList(new KsPlainAd(scene)));
                }
            });
        }
    };
}
