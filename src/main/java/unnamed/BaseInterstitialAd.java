package unnamed;

import android.content.Context;

import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.ExtendedAdParameter;

/**
 * A full-screen ad of a network adapter, which is its own loader: load() asks the network
 * (onHulkAdLoad), succeed/fail report the answer, show() puts it on the screen, and the notify
 * calls tell the listener what the user does with it.
 */
public abstract class BaseInterstitialAd<T> extends BaseAd {
    protected Context mContext;
    protected String mPlacementId;
    private InterstitialAdListener listener;

    public BaseInterstitialAd(Context context, ExtendedAdParameter parameter, InterstitialAdListener listener) {
        super(parameter);
        this.mContext = context;
        this.mPlacementId = parameter.realPlacementId;
        this.listener = listener;
    }

    /** Who hears of the ad's display, clicks and close from now on. */
    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public InterstitialAdListener getAdListener() {
        return listener;
    }

    public void load() {
        mBaseAdParameter.hulkAdType = onHulkAdStyle();
        mBaseAdParameter.startTime = System.currentTimeMillis();
        onHulkAdLoad();
    }

    public void succeed(Object content) {
        BaseInterstitialAd<T> ad = onHulkAdSucceed(content);
        ad.setContentAd(content);
        ad.loadedTime = System.currentTimeMillis();
        listener.onAdLoaded(ad);
    }

    public void fail(AdError error) {
        if (!onHulkAdError(error)) {
            listener.onAdError(error, new AdResponse(), false);
        }
    }

    public void destroy() {
        destroyed = true;
        onHulkAdDestroy();
    }

    @Override
    public boolean isValidAd() {
        return super.isValidAd() && isAdLoaded();
    }

    public abstract BaseInterstitialAd<T> onHulkAdSucceed(Object content);

    public abstract void setContentAd(Object content);

    public abstract AdFormat onHulkAdStyle();

    public abstract void onHulkAdLoad();

    public abstract boolean isAdLoaded();

    /** True when the adapter handles the error itself and the listener is not told. */
    public abstract boolean onHulkAdError(AdError error);

    public abstract void onHulkAdDestroy();

    public abstract void show();

    protected void notifyAdDisplayed() {
        if (!shown) {
            shown = true;
            mBaseAdParameter.impressionTime = System.currentTimeMillis();
            listener.onAdDisplayed();
        }
    }

    /** A video ad is on the screen once it plays. */
    protected void notifyAdVideoStarted() {
        notifyAdDisplayed();
    }

    protected void notifyAdClicked() {
        clicked = true;
        mBaseAdParameter.clickTime = System.currentTimeMillis();
        listener.onAdClicked();
    }

    protected void notifyAdDismissed() {
        mBaseAdParameter.isClosed = true;
        mBaseAdParameter.closeTime = System.currentTimeMillis();
        listener.onAdDismissed();
    }

    /** The video was left early: the ad stays shown until its page closes. */
    protected void notifyAdVideoSkipped() {
        mBaseAdParameter.finishTime = System.currentTimeMillis();
    }

    protected void notifyAdVideoCompleted() {
        mBaseAdParameter.finishTime = System.currentTimeMillis();
    }

    protected void notifyAdVideoPlayError(AdError error) {
        listener.onAdError(error, new AdResponse(), false);
    }
}
