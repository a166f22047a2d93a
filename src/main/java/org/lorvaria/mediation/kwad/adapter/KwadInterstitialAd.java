/*
 * Adapts Kuaishou full-screen video ads to the mediation interstitial type. init resolves an app
 * key once per process, from the ad config or else from manifest meta-data, and initializes the
 * SDK only when a key was found. loadAd casts its arguments and starts a new
 * KwadInterstitialLoader. That loader parses the placement id, requests ads and keeps the first
 * one returned. show attaches an interaction listener that forwards clicks, dismissal and video
 * events, then plays the ad in the foreground activity.
 */
package org.lorvaria.mediation.kwad.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsFullScreenVideoAd;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

import com.miralor.core.ActivityTracker;

import org.lorvaria.mediation.core.base.AdErrorCallback;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.base.ExtendedAdParameter;
import org.lorvaria.mediation.openapi.HulkSdk;

import unnamed.AdError;
import unnamed.AdErrorCode;
import unnamed.AdFormat;
import unnamed.BaseInterstitialAd;
import unnamed.HulkAdConfig;
import unnamed.InterstitialAdListener;
import unnamed.ManifestMetaReader;

public class KwadInterstitialAd extends BaseCustomNetWork {

    /**
     * Static, so the key resolved by one instance is reused by every later init of this class.
     */
    private static String appKey;
    private KwadInterstitialLoader adLoader;

    @Override
    public void loadAd(Context context, BaseAdParameter serverParameter, AdErrorCallback loader) {
        startLoad(context, (ExtendedAdParameter) serverParameter, (InterstitialAdListener) loader);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Nothing happens when the SDK classes are missing. An Exception from key lookup or SDK
        // init is only logged; an Error is not caught here.
        if (isSupport()) {
            try {
                if (TextUtils.isEmpty(appKey)) {
                    loadAppKey(context);
                }
                if (!TextUtils.isEmpty(appKey)) {
                    KsAdSDK.init(context, new SdkConfig.Builder()
                            .appId(appKey)
                            .appName(HulkSdk.getConfig().getAppName())
                            .debug(true)
                            .build());
                }
            } catch (Exception e) {
                Log.e("KwadInterstitialAd", "Kwad SDK init failed", e);
            }
        }
    }

    /**
     * The config key wins over the manifest key. When both are empty, appKey stays empty, init
     * skips SDK initialization, and the next init looks the key up again.
     */
    private synchronized void loadAppKey(Context context) {
        if (!TextUtils.isEmpty(appKey)) {
            return;
        }
        appKey = HulkAdConfig.getInstance(context).getKuaishouAppKey();

        if (TextUtils.isEmpty(appKey)) {
            appKey = ManifestMetaReader.readMetaData(context, "com.kwad.sdk.appKey");
        }
    }

    @Override
    public void destroy() {
        if (adLoader != null)
            adLoader.destroy();
    }

    @Override
    public boolean isSupport() {
        try {
            // Loading the SDK entry class is the only check; any Throwable means the SDK is not
            // usable.
            Class.forName("com.kwad.sdk.KsAdSDK");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    /**
     * Each load replaces the previous loader, so destroy reaches only the latest one.
     */
    public void startLoad(Context context, ExtendedAdParameter serverExtra, InterstitialAdListener loader) {
        adLoader = new KwadInterstitialLoader(context, serverExtra, loader);
        adLoader.load();
    }

    @Override
    public String getSourceParseTag() {
        return "kw1";
    }

    @Override
    public String getSourceTag() {
        return "kw";
    }

    static class KwadInterstitialLoader extends BaseInterstitialAd {

        private KsFullScreenVideoAd fullScreenAd;

        public KwadInterstitialLoader(Context context, ExtendedAdParameter serverParameter,
                                      InterstitialAdListener loader) {
            super(context, serverParameter, loader);

        }

        @Override
        public BaseInterstitialAd onHulkAdSucceed(Object o) {
            return bindFullScreenAd((KsFullScreenVideoAd) o);
        }

        @Override
        public void setContentAd(Object o) {
            applyFullScreenAd((KsFullScreenVideoAd) o);
        }

        @Override
        public AdFormat onHulkAdStyle() {
            return AdFormat.TYPE_INTERSTITIAL;
        }

        @Override
        public void onHulkAdLoad() {
            try {
                // Long.valueOf throws NumberFormatException for a null or non-numeric id. The
                // catch below turns that into an AD_NO_FILL failure.
                AdScene adScene = new AdScene(Long.valueOf(mPlacementId));
                KsAdSDK.getAdManager().loadFullScreenVideoAd(adScene, new IAdRequestManager.FullScreenVideoAdListener() {
                    @Override
                    public void onError(int error, String msg) {
                        fail(new AdError(error, msg));
                    }

                    @Override
                    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList) {
                        // Only the first ad in the list is kept. It is stored before succeed, so
                        // isAdLoaded already returns true inside that call.
                        if (adList != null && !adList.isEmpty()) {
                            fullScreenAd = adList.get(0);
                            succeed(fullScreenAd);
                        } else {
                            fail(new AdError(AdErrorCode.AD_NO_FILL.code, AdErrorCode.AD_NO_FILL.message));
                        }
                    }


                    @Override
                    public void onFullScreenVideoResult(KsFullScreenVideoAd fullScreenVideoAd) {

                    }

                    @Override
                    public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list, int i) {

                    }
                });
            } catch (Exception e) {
                fail(new AdError(AdErrorCode.AD_NO_FILL.code, AdErrorCode.AD_NO_FILL.message));
            }
        }

        @Override
        public boolean isAdLoaded() {
            // Loaded means an ad is stored and the SDK still reports it enabled, so an ad the SDK
            // no longer enables counts as not loaded.
            if (fullScreenAd != null && fullScreenAd.isAdEnable())
                return true;
            else
                return false;
        }

        @Override
        public boolean onHulkAdError(AdError error) {
            return false;
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public void show() {
            // When no ad is loaded, show returns without any callback. With no current activity,
            // it reports ACTIVITY_EMPTY through fail.
            if (isAdLoaded()) {
                Activity topActivity = ActivityTracker.currentActivity();
                if (topActivity == null) {
                    fail(new AdError(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message));
                    return;
                }
                // The listener is set on every show, before showFullScreenVideoAd, so the first
                // playback events reach it.
                fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdClicked() {
                        notifyAdClicked();
                    }

                    @Override
                    public void onPageDismiss() {
                        notifyAdDismissed();
                    }

                    @Override
                    public void onSkippedVideo() {
                        notifyAdVideoSkipped();
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        notifyAdVideoCompleted();
                    }

                    @Override
                    public void onVideoPlayError(int code, int var) {
                        // The second int is kept only as the error message text: code 3 with var
                        // 12 becomes AdError(3, "12").
                        notifyAdVideoPlayError(new AdError(code, "" + var));
                    }

                    @Override
                    public void onVideoPlayStart() {
                        notifyAdVideoStarted();
                    }

                });

                fullScreenAd.showFullScreenVideoAd(topActivity, null);

            }
        }

        /**
         * The loader object itself is the loaded-ad result; applyFullScreenAd has nothing to copy.
         */
        public BaseInterstitialAd<KsFullScreenVideoAd> bindFullScreenAd(KsFullScreenVideoAd fullScreenAd) {
            return this;
        }

        public void applyFullScreenAd(KsFullScreenVideoAd fullScreenAd) {

        }
    }
}
