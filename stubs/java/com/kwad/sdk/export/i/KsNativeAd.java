package com.kwad.sdk.export.i;

import android.view.View;

import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;

import java.util.List;

/**
 * Plain stand-in for the Kuaishou ad SDK's native ad: its texts and images, and the app's views
 * that it counts impressions and clicks on.
 */
public interface KsNativeAd {
    void registerViewForInteraction(View adView, List<View> clickViews, AdInteractionListener listener);

    /** 1: video, 2 and 3: pictures, others: text only. */
    int getMaterialType();

    KsImage getVideoCoverImage();

    List<KsImage> getImageList();

    String getAppIconUrl();

    String getAppName();

    String getAdDescription();

    String getActionDescription();

    /** 1: the ad installs an app. */
    int getInteractionType();

    void setDownloadListener(KsAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
