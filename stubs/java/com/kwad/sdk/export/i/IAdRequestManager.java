package com.kwad.sdk.export.i;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

/**
 * Plain stand-in for the Kuaishou ad SDK's ad requests and their listeners.
 */
public interface IAdRequestManager {
    void loadFullScreenVideoAd(AdScene scene, FullScreenVideoAdListener listener);

    void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener);

    void loadNativeAd(AdScene scene, NativeAdListener listener);

    interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoResult(KsFullScreenVideoAd ad);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads, int count);
    }

    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        void onRewardVideoResult(KsRewardVideoAd ad);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads, int count);
    }

    interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);

        void onNativeAdLoad(List<KsNativeAd> ads, int count);
    }
}
