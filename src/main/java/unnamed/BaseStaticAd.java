package unnamed;

import android.content.Context;
import android.view.View;

import org.lorvaria.mediation.core.base.BaseAd;

import java.util.List;

/**
 * A loaded native ad: the texts, icon and image that the adapter filled in (Builder), shown in the
 * app's views by prepare; its impression and clicks go to the listener the app sets, the first
 * impression only once.
 */
public abstract class BaseStaticAd<T> extends BaseAd {
    private NativeAdEventListener eventListener;
    private String title;
    private String text;
    private String callToAction;
    private String iconImageUrl;
    private String mainImageUrl;
    private AdMediaType adType;

    public BaseStaticAd(Context context, AdLoader adLoader, T content) {
        super(adLoader.mLoadAdBase);
        this.adType = adLoader.mLoadAdBase.adType;
    }

    protected abstract void onPrepare(AdContainerHolder holder, List<View> clickableViews);

    protected abstract void onDestroy();

    public abstract void setContentNative(T content);

    public abstract void showDislikeDialog();

    /** Shows the ad in the holder's views; a tap on one of the clickable views is a click. */
    public void prepare(AdContainerHolder holder, List<View> clickableViews) {
        onPrepare(holder, clickableViews);
    }

    public void destroy() {
        destroyed = true;
        onDestroy();
    }

    public void setNativeEventListener(NativeAdEventListener listener) {
        this.eventListener = listener;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public AdMediaType getAdType() {
        return adType;
    }

    protected void notifyAdClicked() {
        clicked = true;
        mBaseAdParameter.clickTime = System.currentTimeMillis();
        if (eventListener != null) {
            eventListener.onClick();
        }
    }

    protected void notifyAdImpressed() {
        if (shown) {
            return;
        }
        shown = true;
        mBaseAdParameter.impressionTime = System.currentTimeMillis();
        if (eventListener != null) {
            eventListener.onImpression();
        }
    }

    /** The network says the ad is on the screen: that is its impression. */
    protected void notifyAdDisplayed() {
        notifyAdImpressed();
    }

    protected void notifyAdVideoStarted() {
        adType = AdMediaType.AD_TYPE_VIDEO;
    }

    /**
     * Fills the ad's texts and images. The networks' adapters name the same fields in two ways
     * (setText/setDescription, setCallToAction/setActionText, setIconImageUrl/setIconUrl,
     * setMainImageUrl/setImageUrl).
     */
    public static class Builder {
        private final BaseStaticAd ad;

        public Builder(BaseStaticAd ad) {
            this.ad = ad;
        }

        public Builder setCustomized(boolean customized) {
            ad.mBaseAdParameter.isCustomized = customized;
            return this;
        }

        public Builder setHeadless(boolean headless) {
            ad.mBaseAdParameter.isHeadless = headless;
            return this;
        }

        public Builder setAdType(AdMediaType adType) {
            ad.adType = adType;
            return this;
        }

        public Builder setTitle(String title) {
            ad.title = title;
            return this;
        }

        public Builder setText(String text) {
            ad.text = text;
            return this;
        }

        public Builder setDescription(String description) {
            return setText(description);
        }

        public Builder setCallToAction(String callToAction) {
            ad.callToAction = callToAction;
            return this;
        }

        public Builder setActionText(String actionText) {
            return setCallToAction(actionText);
        }

        public Builder setIconImageUrl(String url) {
            ad.iconImageUrl = url;
            return this;
        }

        public Builder setIconUrl(String url) {
            return setIconImageUrl(url);
        }

        public Builder setMainImageUrl(String url) {
            ad.mainImageUrl = url;
            return this;
        }

        public Builder setImageUrl(String url) {
            return setMainImageUrl(url);
        }

        /** A banner is laid out by the network itself; the app's ads here are native ones. */
        public Builder setBanner(boolean banner) {
            ad.mBaseAdParameter.hulkAdType = banner ? AdFormat.TYPE_BANNER_320X50 : ad.mBaseAdParameter.hulkAdType;
            return this;
        }

        public Builder setNative(boolean isNative) {
            if (isNative) {
                ad.mBaseAdParameter.hulkAdType = AdFormat.TYPE_NATIVE;
            }
            return this;
        }

        public BaseStaticAd build() {
            return ad;
        }
    }
}
