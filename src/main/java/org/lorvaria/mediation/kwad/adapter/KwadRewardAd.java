/*
 * Adapts Kuaishou rewarded video ads to the mediation reward type. init resolves an app key, from
 * the ad config or else manifest meta-data, and initializes the SDK only when one is found. loadAd
 * casts its arguments and starts a new KwadRewardLoader. That loader posts both the ad request and
 * the show step to the main thread. It keeps the first ad returned, and when showing it forwards
 * clicks, dismissal, video events and the reward verification through the base notify methods.
 */
package org.lorvaria.mediation.kwad.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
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
import unnamed.BaseRewardAd;
import unnamed.HulkAdConfig;
import unnamed.ManifestMetaReader;
import unnamed.RewardAdListener;

public class KwadRewardAd extends BaseCustomNetWork {


    /**
     * Static, so one resolved key serves every later init of this class.
     */
    private static String appKey;
    private KwadRewardLoader adLoader;

    @Override
    public void loadAd(Context context, BaseAdParameter serverParameter, AdErrorCallback loader) {
        startLoad(context, (ExtendedAdParameter) serverParameter, (RewardAdListener) loader);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // A missing SDK skips init, an empty key skips SDK initialization, and an Exception is
        // logged rather than rethrown.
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
                Log.e("KwadRewardAd", "Kwad SDK init failed", e);
            }
        }
    }
    /**
     * The config key wins over the manifest key; if both are empty, the next init repeats the
     * lookup.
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
            Class.forName("com.kwad.sdk.KsAdSDK");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    public void startLoad(Context context, ExtendedAdParameter serverExtra, RewardAdListener loader) {
        // Each load replaces the previous loader, so destroy reaches only the latest one.
        adLoader = new KwadRewardLoader(context, serverExtra,loader);
        adLoader.load();
    }


    @Override
    public String getSourceParseTag() {
        return "kwr";
    }

    @Override
    public String getSourceTag() {
        return "kw";
    }

    static class KwadRewardLoader extends BaseRewardAd {

        private KsRewardVideoAd rewardVideoAd;
        private Handler handler;

        public KwadRewardLoader(Context context, ExtendedAdParameter serverParameter,
                                RewardAdListener loader) {
            super(context, serverParameter, loader);
            // Bound to the main looper, so both load and show run their SDK calls on the main
            // thread, whichever thread calls them.
            this.handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public BaseRewardAd onHulkAdSucceed(Object o) {
            return wrapRewardAd((KsRewardVideoAd) o);
        }

        @Override
        public void setContentAd(Object o) {
            applyRewardAd((KsRewardVideoAd) o);
        }

        @Override
        public AdFormat onHulkAdStyle() {
            return AdFormat.TYPE_REWARD;
        }

        @Override
        public void onHulkAdLoad() {
            try {
                // The scene is built before posting, so a bad placement id throws on the caller's
                // thread and is caught below as AD_NO_FILL. Exceptions inside the posted runnable
                // happen later on the main thread, outside this try.
                final AdScene adScene = new AdScene(Long.valueOf(mPlacementId));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        KsAdSDK.getAdManager().loadRewardVideoAd(adScene, new IAdRequestManager.RewardVideoAdListener() {
                            @Override
                            public void onError(int error, String msg) {
                                fail(new AdError(error, msg));
                            }

                            @Override
                            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                                if (adList != null && !adList.isEmpty()) {
                                    // Only the first ad is kept. It is stored before succeed, so
                                    // isAdLoaded can already return true inside that call.
                                    rewardVideoAd = adList.get(0);
                                    succeed(rewardVideoAd);
                                } else {
                                    fail(new AdError(AdErrorCode.AD_NO_FILL.code, AdErrorCode.AD_NO_FILL.message));
                                }
                            }


                            @Override
                            public void onRewardVideoResult(KsRewardVideoAd rewardVideoAd) {

                            }

                            @Override
                            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list, int i) {
                            }
                        });
                    }
                });
            } catch (Exception e) {
                fail(new AdError(AdErrorCode.AD_NO_FILL.code, AdErrorCode.AD_NO_FILL.message));
            }
        }

        @Override
        public boolean isAdLoaded() {
            // Loaded means an ad is stored and the SDK still reports it enabled.
            if (rewardVideoAd != null && rewardVideoAd.isAdEnable())
                return true;
            else
                return false;

        }

        @Override
        public boolean onHulkAdError(AdError error) {
            return false;
        }

        @Override
        public void show() {
            // isAdLoaded is checked when the runnable runs on the main thread, not when show is
            // called. If no ad is loaded by then, show does nothing and sends no callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdLoaded()) {
                        Activity topActivity = ActivityTracker.currentActivity();
                        if (topActivity == null) {
                            fail(new AdError(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message));
                            return;
                        }
                        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                notifyAdClicked();
                            }

                            @Override
                            public void onPageDismiss() {
                                notifyAdDismissed();
                            }

                            @Override
                            public void onVideoPlayError(int code, int var) {
                                notifyAdVideoPlayError(new AdError(code, "" + var));
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                notifyAdVideoCompleted();
                            }

                            // Skipping to the end is reported as a skip; the play duration is not
                            // forwarded.
                            @Override
                            public void onVideoSkipToEnd(long playDuration) {
                                notifyAdVideoSkipped();
                            }

                            @Override
                            public void onRewardVerify() {
                                // The reward is reported with a null argument, so no reward
                                // details reach the listener.
                                notifyAdReward(null);
                            }

                            @Override
                            public void onVideoPlayStart() {
                                notifyAdVideoStarted();
                            }
                        });

                        rewardVideoAd.showRewardVideoAd(topActivity, null);

                    }
                }
            });
        }

        /**
         * The loader object itself is the loaded-ad result; applyRewardAd has nothing to copy.
         */
        public BaseRewardAd<KsRewardVideoAd> wrapRewardAd(KsRewardVideoAd rewardVideoAd) {
            return this;
        }

        public void applyRewardAd(KsRewardVideoAd rewardVideoAd) {

        }

        @Override
        public void onHulkAdDestroy() {

        }
    }

}
