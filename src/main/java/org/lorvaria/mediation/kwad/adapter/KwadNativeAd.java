/*
 * Adapts Kuaishou native ads to the mediation static-ad type. init resolves an app key, from the
 * ad config or else manifest meta-data, and initializes the SDK only when one is found. loadAd
 * casts its arguments and starts a KwadNativeLoader, which requests native ads and passes the
 * first one to succeed. onHulkAdSucceed wraps an ad in KwadNativeAdWrapper. bindAd fills the base
 * ad's text and icon fields. onPrepare registers the holder's views with the SDK, loads the cover
 * and icon with Glide and fills the text views. onDestroy detaches the download listener and
 * cancels the Glide loads.
 */
package org.lorvaria.mediation.kwad.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.SdkConfig;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;
import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

import org.lorvaria.mediation.core.base.AdErrorCallback;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.openapi.HulkSdk;

import unnamed.AdContainerHolder;
import unnamed.AdError;
import unnamed.AdErrorCode;
import unnamed.AdFormat;
import unnamed.AdLoadParameter;
import unnamed.AdLoader;
import unnamed.AdRequestConfig;
import unnamed.BaseStaticAd;
import unnamed.HulkAdConfig;
import com.bumptech.glide.Glide;
import unnamed.ManifestMetaReader;

public class KwadNativeAd extends BaseCustomNetWork {


    /**
     * Static and separate from the key fields of the other Kwad adapter classes, although all of
     * them read the same config value and manifest key.
     */
    private static String appKey;
    private KwadNativeLoader adLoader;

    @Override
    public void loadAd(Context context, BaseAdParameter serverParameter, AdErrorCallback loader) {
        // The casts require the request to be an AdRequestConfig and the callback to be an
        // AdLoadParameter; anything else throws ClassCastException.
        startLoad(context, (AdRequestConfig) serverParameter, (AdLoadParameter) loader);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // As in the other Kwad adapters, a missing SDK skips init, an empty key skips SDK
        // initialization, and an Exception is only logged.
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
                Log.e("KwadNativeAd", "Kwad SDK init failed", e);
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
    public boolean isSupport() {
        try {
            Class.forName("com.kwad.sdk.KsAdSDK");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    public void startLoad(Context context, AdRequestConfig serverExtra, AdLoadParameter loader) {
        adLoader = new KwadNativeLoader(context, serverExtra, loader);
        adLoader.load();
    }

    /**
     * Unlike the other Kwad adapters, destroy does not reach the loader.
     */
    @Override
    public void destroy() {
    }

    @Override
    public String getSourceParseTag() {
        return "kw";
    }

    @Override
    public String getSourceTag() {
        return "kw";
    }

    static class KwadNativeLoader extends AdLoader {

        public KwadNativeLoader(Context context, AdRequestConfig serverParameter1, AdLoadParameter loader1) {
            super(context, serverParameter1, loader1);
        }

        @Override
        public BaseStaticAd onHulkAdSucceed(Object o) {
            return wrapNativeAd((KsNativeAd) o);
        }

        @Override
        public void onHulkAdLoad() {
            try {
                // A null or non-numeric placementId throws NumberFormatException, which the catch
                // below reports as AD_NO_FILL.
                AdScene adScene = new AdScene(Long.valueOf(placementId));
                KsAdSDK.getAdManager().loadNativeAd(adScene, new IAdRequestManager.NativeAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        fail(new AdError(code, msg));
                    }

                    @Override
                    public void onNativeAdLoad(List<KsNativeAd> adList) {
                        if (adList == null || adList.isEmpty()) {
                            fail(new AdError(AdErrorCode.AD_NO_FILL.code, AdErrorCode.AD_NO_FILL.message));
                            return;
                        }
                        // Only the first ad is used; any others in the list are ignored.
                        succeed(adList.get(0));
                    }


                    @Override
                    public void onNativeAdLoad(List<KsNativeAd> list, int i) {

                    }
                });
            } catch (Exception e) {
                fail(new AdError(AdErrorCode.AD_NO_FILL.code, AdErrorCode.AD_NO_FILL.message));
            }
        }

        @Override
        public boolean onHulkAdError(AdError error) {
            return false;
        }


        /**
         * Each call builds a new wrapper tied to this loader and to the given ad.
         */
        public BaseStaticAd<KsNativeAd> wrapNativeAd(KsNativeAd nativeAd) {
            return new KwadNativeAdWrapper(mContext, this, nativeAd);
        }

        @Override
        public AdFormat onHulkAdStyle() {
            return AdFormat.TYPE_NATIVE;
        }

        @Override
        public void onHulkAdDestroy() {

        }
    }

    /**
     * One loaded native ad bound to the app's view holder. coverView and iconView are kept so
     * onDestroy can cancel the Glide loads made into them.
     */
    static class KwadNativeAdWrapper extends BaseStaticAd {
        private KsNativeAd nativeAd;
        private Context context;
        private ImageView coverView;
        private ImageView iconView;


        public KwadNativeAdWrapper(Context context, AdLoader adLoader,
                                   @Nullable KsNativeAd nativeAd) {
            super(context, adLoader, nativeAd);
            this.context = context;
            this.nativeAd = nativeAd;
        }


        @Override
        public void showDislikeDialog() {

        }


        @Override
        protected void onPrepare(AdContainerHolder holder, @Nullable List extraViews) {
            // With no ad, nothing is bound, and the holder's views keep whatever they already
            // show.
            if (nativeAd == null) {
                return;
            }

            List<View> clickViews = holder.getClickableViews();
            // setOnClickListener also marks each view clickable. The listener itself does nothing,
            // and clicks are reported through the SDK interaction listener registered next.
            // getClickableViews must not return null.
            if (clickViews.size() != 0) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                };
                for (View view : clickViews) {
                    view.setOnClickListener(onClickListener);
                }
            }
            nativeAd.registerViewForInteraction(holder.containerView, clickViews, new KsNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    if (ksNativeAd == null) {
                        return;
                    }
                    notifyAdClicked();
                }

                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    if (ksNativeAd == null) {
                        return;
                    }
                    // Material type 1, video according to the comment below, reports video started
                    // before displayed; other types report displayed only.
                    if (ksNativeAd.getMaterialType() == 1) {
                        notifyAdVideoStarted();
                    }

                    notifyAdDisplayed();
                }
            });

            // A fresh ImageView replaces all children of adContainer. When adContainer is null,
            // the cover is loaded into a view that is never attached.
            coverView = new ImageView(context);
            if (holder.adContainer != null) {
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(coverView);
            }

            // 1: video, 2 and 3: pictures
            int mAdInteractionType = nativeAd.getMaterialType();
            switch (mAdInteractionType) {
                case 1:
                    // If reading the video cover throws, for example because getVideoCoverImage
                    // returns null, the app icon is loaded into the cover view instead.
                    try {
                        Glide.with(context)
                                .load(nativeAd.getVideoCoverImage().getImageUrl())
                                .centerCrop()
                                .into(coverView);
                    } catch (Exception e) {
                        Glide.with(context)
                                .load(nativeAd.getAppIconUrl())
                                .centerCrop()
                                .into(coverView);
                    }

                    break;

                case 2:
                case 3:
                    // For image ads, the first non-null, valid image is loaded and the loop stops.
                    // An empty list or no valid image leaves the cover blank, and so does any
                    // other material type.
                    List<KsImage> imgList = nativeAd.getImageList();
                    if (imgList == null || imgList.isEmpty()) {

                        break;
                    }
                    for (int i = 0; i < imgList.size(); i++) {
                        KsImage image = nativeAd.getImageList().get(i);
                        if (image != null && image.isValid()) {
                            Glide.with(context)
                                    .load(image.getImageUrl())
                                    .centerCrop()
                                    .into(coverView);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }


            // The title comes from the app name and the description from the ad description; a
            // null value leaves that view's text unchanged.
            if (holder.titleView != null) {
                TextView titleView = holder.titleView;
                String title = nativeAd.getAppName();
                if (titleView != null && title != null) {
                    titleView.setText(title);
                }
            }


            if (holder.descriptionView != null) {
                TextView descriptionView = holder.descriptionView;
                String description = nativeAd.getAdDescription();
                if (descriptionView != null && description != null) {
                    descriptionView.setText(description);
                }
            }


            if (holder.actionView != null) {
                TextView ctaView = holder.actionView;
                String mCtaText = nativeAd.getActionDescription();
                // The call-to-action text is set even when null, which a TextView shows as empty.
                // The download listener is attached only for interaction type 1.
                if (ctaView != null) {
                    ctaView.setText(mCtaText);
                    setupDownloadListener(ctaView, nativeAd);
                }
            }


            // The icon branch runs only when the base ad's icon URL, set by bindAd, is non-empty.
            // It then hides the view when the SDK's own icon URL is empty. iconView is kept only
            // when this branch runs.
            if (holder.iconView != null && !TextUtils.isEmpty(getIconImageUrl())) {
                iconView = holder.iconView;
                if (TextUtils.isEmpty(nativeAd.getAppIconUrl())) {
                    holder.iconView.setVisibility(View.GONE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(nativeAd.getAppIconUrl())
                            .into(holder.iconView);
                }
            }
        }

        private void setupDownloadListener(TextView ctaView, KsNativeAd ksNativeAd) {
            // Interaction type 1 is the only type that gets a listener, and each of its callbacks
            // is empty.
            if (ksNativeAd.getInteractionType() != 1) {
                // 仅处理应用类广告的交互式样式
                return;
            }

            ksNativeAd.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onProgressUpdate(int totalBytes, int currBytes) {

                }

                @Override
                public void onProgressUpdatePercent(int percent) {

                }

                @Override
                public void onDownloadFinished() {

                }

                @Override
                public void onDownloadFailed() {

                }

                @Override
                public void onInstalled() {

                }

                @Override
                public void onDownloadPaused() {

                }

                @Override
                public void onDownloadContinue() {

                }
            });
        }


        @Override
        protected void onDestroy() {
            nativeAd.getActionDescription();

            // Dereferences nativeAd without a check, so the wrapper must have been built with a
            // non-null ad.
            nativeAd.setDownloadListener(null);

            if (coverView != null) {
                // Glide.clear cancels any pending load into the view, so a late image cannot land
                // after destroy.
                Glide.clear(coverView);
            }
            if (iconView != null) {
                Glide.clear(iconView);
            }

        }


        @Override
        public void setContentNative(@Nullable Object object) {
            bindAd(((KsNativeAd) object));
        }

        /**
         * Dereferences its argument, so a null ad throws here. The call-to-action comes from
         * getActionText, which reads the field set in the constructor rather than the argument.
         * The main image is left null, and the ad is flagged as native, not banner.
         */
        public void bindAd(@Nullable KsNativeAd nativeAd) {
            new BaseStaticAd.Builder(KwadNativeAdWrapper.this)
                    .setText(nativeAd.getAdDescription())
                    .setCallToAction(getActionText())
                    .setTitle(nativeAd.getAppName())
                    .setIconImageUrl(nativeAd.getAppIconUrl())
                    .setMainImageUrl((String) null)
                    .setBanner(false)
                    .setNative(true)
                    .build();
        }

        private String getActionText() {
            // An empty SDK action text falls back to a fixed label: the download label for
            // interaction type 1 and the view-details label for every other type.
            if (!TextUtils.isEmpty(nativeAd.getActionDescription())) {
                return nativeAd.getActionDescription();
            } else {
                if (nativeAd.getInteractionType() != 1) {
                    return "查看详情";
                } else {
                    return "立即下载";
                }
            }
        }
    }
}
