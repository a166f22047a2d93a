package com.kwad.sdk.export.i;

import android.app.Activity;

/**
 * Plain stand-in for the Kuaishou ad SDK's full-screen video ad.
 */
public interface KsFullScreenVideoAd {
    boolean isAdEnable();

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    /** Shows the ad's page over the activity; the play config may be null. */
    void showFullScreenVideoAd(Activity activity, Object playConfig);

    interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onSkippedVideo();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();
    }
}
