package com.kwad.sdk.export.i;

import android.app.Activity;

/**
 * Plain stand-in for the Kuaishou ad SDK's reward video ad.
 */
public interface KsRewardVideoAd {
    boolean isAdEnable();

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    /** Shows the ad's page over the activity; the play config may be null. */
    void showRewardVideoAd(Activity activity, Object playConfig);

    interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onVideoPlayStart();
    }
}
