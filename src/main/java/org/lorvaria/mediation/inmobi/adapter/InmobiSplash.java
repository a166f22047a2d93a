/*
 * Serves a splash ad by loading an InMobi native ad and showing its primary view, laid out at the
 * container's width. loadAd casts the request and callback to splash types and starts a new
 * InmobiSplashAd. onHulkAdLoad checks the placement id, parses it as a number and loads the ad,
 * and the SDK listener reports success, failure, display and dismissal. showAd puts the ad view
 * and a skip button in the container and starts a five-second timer. The timer, the skip button
 * and onHulkAdDestroy each end the ad; the skip click and destroy cancel the timer first so it
 * cannot fire later.
 */
package org.lorvaria.mediation.inmobi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.selvivo.browser.utils.UiUtils;

import org.lorvaria.mediation.core.base.AdErrorCallback;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.wrapperads.AdContainerFactory;

import unnamed.AdError;
import unnamed.AdErrorCode;
import unnamed.AdFormat;
import unnamed.BaseSplashAd;
import unnamed.R;
import unnamed.SplashAdListener;
import unnamed.SplashAdParameter;

@SuppressLint("LongLogTag")
public class InmobiSplash extends BaseCustomNetWork {

    /**
     * Holds only the most recent splash: each loadSplashAd replaces it, so destroy reaches only
     * the latest one.
     */
    private InmobiSplashAd splashAd;

    @Override
    public void loadAd(Context context, BaseAdParameter adRequestConfig, AdErrorCallback loader) {
        // The casts throw ClassCastException unless the caller passes a SplashAdParameter and a
        // SplashAdListener.
        loadSplashAd(context, (SplashAdParameter) adRequestConfig, (SplashAdListener) loader);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Safe to call on every init, because initSdk returns at once after its first successful
        // run.
        InmobiSdkHelper.initSdk(context);
    }

    @Override
    public void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName never returns null; it throws when the InMobi classes are absent, so
            // the result is true exactly when the SDK is on the classpath.
            Class<?> nativeConfig = Class.forName("com.inmobi.ads.InMobiNative");
            if (nativeConfig != null)
                return true;
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    public void loadSplashAd(Context context, SplashAdParameter config, SplashAdListener loader) {
        splashAd = new InmobiSplashAd(context,config, loader);
        splashAd.load();
    }

    @Override
    public String getSourceParseTag() {
        return "inms";
    }

    @Override
    public String getSourceTag() {
        return "inm";
    }


   static class InmobiSplashAd extends BaseSplashAd {

        private boolean adLoaded = false;
        /**
         * new Handler() binds to the looper of the constructing thread, so the ad must be created
         * on a thread that has a Looper, or construction throws. The timer runnable then runs on
         * that thread.
         */
        private Handler handler = new Handler();
        private InMobiNative nativeAd;

        public InmobiSplashAd(Context mContext, SplashAdParameter config,
                              SplashAdListener loader) {
            super(mContext, config, loader);
            this.mContext = mContext;
        }

        @Override
        public BaseSplashAd onHulkAdSucceed(Object o) {
            return wrapSplashAd((InMobiNative) o);
        }

        @Override
        public void setContentAd(Object o) {
            applySplashAd((InMobiNative) o);
        }

        @Override
        public AdFormat onHulkAdStyle() {
            return AdFormat.TYPE_SPLASH;
        }

        @Override
        public void onHulkAdLoad() {
            // An empty placement id fails with PLACEMENTID_EMPTY before any SDK object is created.
            if (TextUtils.isEmpty(mPlacementId)) {
                fail(new AdError(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message));
                return;
            }
            // Reset so isAdLoaded reports false while a reload is in flight; it turns true again
            // only in onAdLoadSucceeded.
            adLoaded = false;
            loadNativeAd(mPlacementId);
        }

        @Override
        public boolean isAdLoaded() {
            return adLoaded;
        }

        @Override
        public void show(ViewGroup container) {
            showAd(container);
        }

        @Override
        public boolean onHulkAdError(AdError error) {
            return false;
        }

        @Override
        public void onHulkAdDestroy() {
            // Destroys the ad and cancels every pending runnable on this handler, so the five-second
            // auto-close cannot fire after destroy.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = null;
            handler.removeCallbacksAndMessages(null);
        }

        private void loadNativeAd(String placeId) {
            if (TextUtils.isEmpty(placeId)) {
                fail(new AdError(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message));
                return;
            }

            // Long.valueOf throws NumberFormatException for an id such as "12ab". Nothing here
            // catches it, so it propagates out of onHulkAdLoad.
            long placement = Long.valueOf(placeId);
            // In wrapper mode a fresh container, keyed by this object's hashCode, is created at
            // load time, so showAd still has a container when it is passed null.
            if (isInterWrapper){
                mAdContainer = AdContainerFactory.createContainer(mContext, "" + hashCode());
            }

            nativeAd = new InMobiNative(mContext, placement, new NativeAdEventListener() {
                @Override
                public void onAdLoadSucceeded(InMobiNative inMobiNative) {
                    // A null ad from the SDK counts as no fill rather than success.
                    if (inMobiNative != null) {
                        adLoaded = true;
                        succeed(inMobiNative);
                    } else {
                        fail(new AdError(AdErrorCode.AD_NO_FILL.code, AdErrorCode.AD_NO_FILL.message));
                    }
                }

                @Override
                public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    // Every load failure is reported with the AD_NO_FILL code; only the message
                    // comes from the SDK status.
                    fail(new AdError(AdErrorCode.AD_NO_FILL.code, inMobiAdRequestStatus.getMessage()));
                }

                @Override
                public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                    notifyAdDismissed();
                }

                @Override
                public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                    notifyAdDisplayed();
                }

                @Override
                public void onUserWillLeaveApplication(InMobiNative inMobiNative) {

                }
            });
            nativeAd.setDownloaderEnabled(true);
            nativeAd.load();
        }

        /**
         * A non-null container replaces the stored one; a null container keeps the stored one. If
         * both are null, nothing is shown and no timer starts. The method needs nativeAd to be
         * set, so it must run after a successful load and before cleanupAd or onHulkAdDestroy.
         */
        private void showAd(ViewGroup container) {
            if (container != null) {
                this.mAdContainer = container;
            }
            if (mAdContainer != null) {
                mAdContainer.removeAllViews();
                View primaryView = nativeAd.getPrimaryViewOfWidth(mContext, mAdContainer, mAdContainer,
                        mAdContainer.getWidth());
                mAdContainer.addView(primaryView);
                addSkipButton();
                // the splash closes by itself after five seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cleanupAd();
                        notifyAdTimeOver();
                    }
                },5000L);
            }
        }

        private void addSkipButton() {
            TextView skipView = new TextView(mContext);
            skipView.setBackground(mContext.getResources().getDrawable(R.drawable.inmobi_splash_back));
            skipView.setText("跳过");
            skipView.setGravity(Gravity.CENTER);
            skipView.setTextColor(Color.WHITE);


            // The button is 50 by 25 dp, while the 30 top and right margins are raw pixels, not
            // dp.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    UiUtils.dp2px(mContext, 50.0F), UiUtils.dp2px(mContext, 25.0F));
            // Only horizontal gravity is set, so the button sits at the container's right edge,
            // offset by the margins.
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.topMargin = 30;
            layoutParams.rightMargin = 30;

            mAdContainer.addView(skipView, layoutParams);

            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer is cancelled before cleanup. Otherwise it would later run
                    // cleanupAd a second time, and nativeAd would already be null.
                    handler.removeCallbacksAndMessages(null);
                    notifyAdSkip();
                    cleanupAd();
                }
            });
        }

        /**
         * Hides and empties the container, then destroys and drops the ad. It dereferences
         * nativeAd without a check, so it may run only once per shown ad.
         */
        private void cleanupAd(){
            mAdContainer.setVisibility(View.GONE);
            mAdContainer.removeAllViews();
            nativeAd.destroy();
            nativeAd = null;
        }

        /**
         * The splash object itself serves as the loaded-ad result, and applySplashAd has nothing
         * to copy.
         */
        public BaseSplashAd<InMobiNative> wrapSplashAd(InMobiNative ad) {
            return this;
        }

        public void applySplashAd(InMobiNative ad) {
        }
    }
}
