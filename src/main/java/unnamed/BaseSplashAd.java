package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import org.lorvaria.mediation.core.base.BaseAd;

/**
 * A splash ad of a network adapter, which is its own loader; show draws it into the given
 * container (or, wrapped, into one it made itself) and the notify calls say how it ended.
 */
public abstract class BaseSplashAd<T> extends BaseAd {
    protected Context mContext;
    protected String mPlacementId;
    protected boolean isInterWrapper;
    protected ViewGroup mAdContainer;
    private final SplashAdListener listener;

    public BaseSplashAd(Context context, SplashAdParameter parameter, SplashAdListener listener) {
        super(parameter);
        this.mContext = context;
        this.mPlacementId = parameter.realPlacementId;
        this.listener = listener;
    }

    public void load() {
        mBaseAdParameter.hulkAdType = onHulkAdStyle();
        onHulkAdLoad();
    }

    public void succeed(Object content) {
        BaseSplashAd<T> ad = onHulkAdSucceed(content);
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

    public abstract BaseSplashAd<T> onHulkAdSucceed(Object content);

    public abstract void setContentAd(Object content);

    public abstract AdFormat onHulkAdStyle();

    public abstract void onHulkAdLoad();

    public abstract boolean isAdLoaded();

    public abstract void show(ViewGroup container);

    public abstract boolean onHulkAdError(AdError error);

    public abstract void onHulkAdDestroy();

    protected void notifyAdDisplayed() {
        shown = true;
        listener.onAdDisplayed();
    }

    protected void notifyAdDismissed() {
        listener.onAdDismissed();
    }

    protected void notifyAdTimeOver() {
        listener.onAdTimeOver();
    }

    protected void notifyAdSkip() {
        listener.onAdSkip();
    }
}
