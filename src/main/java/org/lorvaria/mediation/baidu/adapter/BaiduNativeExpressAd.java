/*
 * Connects Baidu feed ads to the mediation framework as a native-format network. init records the
 * network and calls BaiduInitHelper, and loadAd creates a BaiduNativeExpressAdLoader for each
 * request. The loader asks NativeAdLoader for one ad through the current foreground activity, then
 * turns its callbacks into succeedList or fail. onHulkAdSucceed wraps a NativeAdResponse in a
 * BaiduStaticNativeExpressAd. That ad fills the framework's display fields in setContentNative. In
 * onPrepare it renders the response in a FeedNativeView inside the holder's container and reports
 * clicks and an impression.
 */
package org.lorvaria.mediation.baidu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.component.FeedNativeView;

import java.util.List;

import com.miralor.core.ActivityTracker;

import org.lorvaria.mediation.core.base.BaseCustomNetWork;

import unnamed.AdContainerHolder;
import unnamed.AdFormat;
import unnamed.AdLoadParameter;
import unnamed.AdLoader;
import unnamed.AdError;
import unnamed.AdErrorCode;
import unnamed.AdMediaType;
import unnamed.AdRequestConfig;
import unnamed.BaseStaticAd;
import unnamed.BaiduNativeAdData;
import unnamed.NativeAdLoader;
import unnamed.NativeErrorCode;
import unnamed.NativeAdRequestConfig;
import unnamed.NativeAdResponse;

@SuppressLint("LongLogTag")
public class BaiduNativeExpressAd extends BaseCustomNetWork <AdRequestConfig, AdLoadParameter> {
    private static final String TAG = "Hulk.BaiduNativeExpressAd";

    @Override
    public void init(Context context) {
        super.init(context);
        // Runs after super.init has recorded the network; BaiduInitHelper returns at once on
        // repeat calls after it has initialized.
        BaiduInitHelper.init(context);
    }

    @Override
    public boolean isSupport() {
        boolean isSupport = false;
        try {
            Class<?> feedNativeView = Class.forName("com.baidu.mobads.component.FeedNativeView");
            if (feedNativeView != null) {
                isSupport = true;
            }
        } catch (final Throwable e) {
        }

        return isSupport;
    }

    @Override
    public void loadAd(Context context, AdRequestConfig adRequestConfig, AdLoadParameter adLoadParameter) {
        // Each request gets a fresh loader, so no load state is shared between calls.
        new BaiduNativeExpressAdLoader(context, adRequestConfig, adLoadParameter).load();
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getSourceParseTag() {
        // This tag and getSourceTag are the values BaseCustomNetWork.init passes to
        // AdInitRecorder.record.
        return "bdne";
    }

    @Override
    public String getSourceTag() {
        return "bd";
    }

    /**
     * Wraps one NativeAdResponse and keeps it with the context until onDestroy clears both.
     */
    static class BaiduStaticNativeExpressAd extends BaseStaticAd<NativeAdResponse> {
        private NativeAdResponse mNativeResponse;

        private Context mContext;

        public BaiduStaticNativeExpressAd(Context context, AdLoader adLoader, @Nullable NativeAdResponse content) {
            super(context, adLoader, content);

            this.mNativeResponse = content;
            this.mContext = context;
        }

        @Override
        public long getExpiredTime() {
            // 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
            return 30 * 60 * 1000;
        }

        @Override
        protected void onPrepare(AdContainerHolder holder, @Nullable List<View> clickableViews) {
            // Nothing is rendered without a holder or container, or after onDestroy has cleared
            // the response.
            if (holder == null || mNativeResponse == null) return;
            if (holder.container == null) return;

            final FeedNativeView mNativeExpressADView = new FeedNativeView(mContext);
            if (mNativeExpressADView.getParent() != null) {
                ((ViewGroup) mNativeExpressADView.getParent()).removeView(mNativeExpressADView);
            }

            // The cast requires the response to be a BaiduNativeAdData; any other NativeAdResponse
            // throws ClassCastException here.
            mNativeExpressADView.setAdData((BaiduNativeAdData) mNativeResponse);

            mNativeExpressADView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This null check covers a click that arrives after onDestroy; notifyAdClicked
                    // still fires in that case.
                    if (mNativeResponse != null) {
                        mNativeResponse.handleClick(mNativeExpressADView);
                    }

                    notifyAdClicked();
                }
            });

            // hide the first child, drop the second one and make the container visible
            if (holder.container.getChildAt(0) != null) {
                holder.container.getChildAt(0).setVisibility(View.GONE);
            }
            // Only the child at index 1 is removed, so with three children the old third child
            // shifts into index 1 and stays.
            if (holder.container.getChildAt(1) != null) {
                holder.container.removeViewAt(1);
            }
            if (holder.container.getVisibility() != View.VISIBLE) {
                holder.container.setVisibility(View.VISIBLE);
            }

            try {
                // Removing the view first keeps it from being added twice. If addView throws, for
                // example because the view has another parent, the exception is swallowed and the
                // response is still registered below.
                holder.container.removeView(mNativeExpressADView);
                holder.container.addView(mNativeExpressADView);
            } catch (Exception e) {
            }

            // Registration covers the whole container, not just the FeedNativeView.
            mNativeResponse.registerViewForInteraction(holder.container);

            // The impression is reported right after the view is attached, whether or not the
            // container is on screen yet.
            notifyAdImpressed();
        }

        @Override
        protected void onDestroy() {
            // Clearing these makes any later onPrepare return early.
            mNativeResponse = null;
            mContext = null;
        }

        @Override
        public void setContentNative(@Nullable NativeAdResponse content) {
            if (content != null) {
                // Falls back to AD_TYPE_IMAGE when mBaseAdParameter has no media type set.
                AdMediaType adType = mBaseAdParameter.adType != null ? mBaseAdParameter.adType : AdMediaType.AD_TYPE_IMAGE;

                // The ad is marked not customized and headless. The action text is "下载" (download)
                // when the response is a download ad, and "查看" (view) otherwise.
                new Builder(this)
                        .setCustomized(false)
                        .setHeadless(true)
                        .setAdType(adType)
                        .setActionText(content.isDownload() ? "下载" : "查看")
                        .setTitle(content.getTitle())
                        .setDescription(content.getDescription())
                        .setIconUrl(content.getIconUrl())
                        .setImageUrl(content.getImageUrl())
                        .build();
            }
        }

        @Override
        public void showDislikeDialog() {
        }
    }

    /**
     * Runs one Baidu request per instance and turns SDK callbacks into the AdLoader's succeedList
     * or fail results.
     */
    static class BaiduNativeExpressAdLoader extends AdLoader<NativeAdResponse> {
        BaiduNativeExpressAdLoader(Context context, AdRequestConfig adRequestConfig, AdLoadParameter adLoadParameter) {
            super(context, adRequestConfig, adLoadParameter);
        }

        @Override
        public void onHulkAdLoad() {
	    loadNativeAd();
        }

        private void loadNativeAd() {
            // Without a placement id the request fails with PLACEMENTID_EMPTY before the SDK is
            // touched.
            if (TextUtils.isEmpty(placementId)) {
                AdError adError = new AdError(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message);
                fail(adError);
                return;
            }

            // The SDK loader is built on an Activity; if ActivityTracker has none, the request
            // fails with ACTIVITY_EMPTY.
            Activity topActivity = ActivityTracker.currentActivity();
            if (topActivity == null) {
                AdError adError = new AdError(AdErrorCode.ACTIVITY_EMPTY.code, AdErrorCode.ACTIVITY_EMPTY.message);
                fail(adError);
                return;
            }
            NativeAdLoader.NativeAdListener adListener = new NativeAdLoader.NativeAdListener() {

                @Override
                public void onNativeLoad(List<NativeAdResponse> responseList) {
                    if (responseList != null && responseList.size() > 0) {
                        // Only the first response decides the media type: VIDEO when its material
                        // type equals the VIDEO value, otherwise IMAGE.
                        AdMediaType adType =  responseList.get(0).getMaterialType().equals(NativeAdResponse.MaterialType.VIDEO.getValue()) ? AdMediaType.AD_TYPE_VIDEO: AdMediaType.AD_TYPE_IMAGE;
                        // The type is stored only when mLoadAdBase exists; without it, the
                        // response list is still handed on.
                        if (mLoadAdBase != null) {
                            mLoadAdBase.adType = adType;
                        }

                        succeedList(responseList);
                    } else {
                        // A null or empty list counts as no fill.
                        AdError adError = new AdError(AdErrorCode.NETWORK_NO_FILL.code, AdErrorCode.NETWORK_NO_FILL.message);
                        fail(adError);
                    }
                }

                @Override
                public void onLpClosed() {

                }

                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    AdError adError;
                    // The three SDK codes here map to framework codes of the same name, and every
                    // other code becomes UNSPECIFIED.
                    switch (nativeErrorCode) {
                        case CONFIG_ERROR:
                            adError = new AdError(AdErrorCode.CONFIG_ERROR.code, AdErrorCode.CONFIG_ERROR.message);
                            break;
                        case INTERNAL_ERROR:
                            adError = new AdError(AdErrorCode.INTERNAL_ERROR.code, AdErrorCode.INTERNAL_ERROR.message);
                            break;
                        case LOAD_AD_FAILED:
                            adError = new AdError(AdErrorCode.LOAD_AD_FAILED.code, AdErrorCode.LOAD_AD_FAILED.message);
                            break;
                        default:
                            adError = new AdError(AdErrorCode.UNSPECIFIED.code, AdErrorCode.UNSPECIFIED.message);
                            break;
                    }
                    fail(adError);
                }

                @Override
                public void onAdClick() {

                }
            };

            NativeAdLoader mAdLoader = new NativeAdLoader(topActivity, placementId, adListener);
            // The request asks for a single ad, so responseList is expected to hold at most one
            // entry.
            NativeAdRequestConfig requestConfig = new NativeAdRequestConfig.RequestBuilder()
                    .setCount(1)
                    .build();
            mAdLoader.loadAd(requestConfig);
        }

        @Override
        public AdFormat onHulkAdStyle() {
            return AdFormat.TYPE_NATIVE;
        }

        @Override
        public void onHulkAdDestroy() {

        }

        @Override
        public BaseStaticAd<NativeAdResponse> onHulkAdSucceed(NativeAdResponse nativeResponse) {
            // mContext here is the loader's context, passed to the wrapped ad for building its
            // FeedNativeView.
            return new BaiduStaticNativeExpressAd(mContext, this, nativeResponse);
        }

        @Override
        public boolean onHulkAdError(AdError adError) {
            return false;
        }
    }

}
