package com.kwad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.Collections;
import java.util.List;

/**
 * Plain stand-in ad of the Kuaishou ad SDK, built from its request: title and text name the
 * placement; no image, no app to install. As a native ad it counts its showing in the app's view
 * and taps on the click views; as a full-screen video it plays (shows) in KsAdActivity, once.
 */
class KsPlainAd implements KsNativeAd, KsFullScreenVideoAd, KsRewardVideoAd {
    private final AdScene scene;
    private boolean shown;
    private boolean impressed;
    private FullScreenVideoAdInteractionListener videoListener;
    private RewardAdInteractionListener rewardListener;

    KsPlainAd(AdScene scene) {
        this.scene = scene;
    }

    @Override
    public void registerViewForInteraction(View adView, List<View> clickViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, KsPlainAd.this);
                }
            });
        }
        // The impression is the first layout in which the view is on the screen.
        final View shownView = adView;
        final ViewTreeObserver.OnGlobalLayoutListener check = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!impressed && shownView.isShown()) {
                    impressed = true;
                    shownView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listener.onAdShow(KsPlainAd.this);
                }
            }
        };
        adView.getViewTreeObserver().addOnGlobalLayoutListener(check);
        adView.post(new Runnable() {
            @Override
            public void run() {
                check.onGlobalLayout();
            }
        });
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public KsImage getVideoCoverImage() {
        return null;
    }

    @Override
    public List<KsImage> getImageList() {
        return Collections.emptyList();
    }

    @Override
    public String getAppIconUrl() {
        return null;
    }

    @Override
    public String getAppName() {
        return "Ad " + scene.posId;
    }

    @Override
    public String getAdDescription() {
        return "Kuaishou ad for placement " + scene.posId;
    }

    @Override
    public String getActionDescription() {
        return "Open";
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    @Override
    public boolean isAdEnable() {
        return !shown;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, Object playConfig) {
        showPage(activity);
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity, Object playConfig) {
        showPage(activity);
    }

    private void showPage(Activity activity) {
        shown = true;
        Intent intent = new Intent(activity, KsAdActivity.class);
        intent.putExtra(KsAdActivity.EXTRA_AD, KsAdActivity.register(this));
        activity.startActivity(intent);
    }

    String title() {
        return getAppName();
    }

    String text() {
        return getAdDescription();
    }

    void onPlayStart() {
        if (videoListener != null) {
            videoListener.onVideoPlayStart();
        }
        if (rewardListener != null) {
            rewardListener.onVideoPlayStart();
        }
    }

    void onClicked() {
        if (videoListener != null) {
            videoListener.onAdClicked();
        }
        if (rewardListener != null) {
            rewardListener.onAdClicked();
        }
    }

    /** The page closes: the video has played to its end, which earns a reward ad's reward. */
    void onClosed() {
        if (videoListener != null) {
            videoListener.onVideoPlayEnd();
            videoListener.onPageDismiss();
        }
        if (rewardListener != null) {
            rewardListener.onVideoPlayEnd();
            rewardListener.onRewardVerify();
            rewardListener.onPageDismiss();
        }
    }
}
