package unnamed;

import android.content.Context;

import org.lorvaria.mediation.core.base.BaseAdParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One native load of a network adapter: load() asks the network (onHulkAdLoad); the adapter
 * answers with succeed/succeedList, each network ad wrapped by onHulkAdSucceed and filled by the
 * wrapper's setContentNative, or with fail, which goes on unless onHulkAdError takes it.
 */
public abstract class AdLoader<T> {
    protected Context mContext;
    protected String placementId;
    protected BaseAdParameter mLoadAdBase;
    private final AdLoadParameter loadParameter;

    public AdLoader(Context context, AdRequestConfig config, AdLoadParameter loadParameter) {
        this.mContext = context;
        this.mLoadAdBase = config;
        this.placementId = config.realPlacementId;
        this.loadParameter = loadParameter;
    }

    public void load() {
        mLoadAdBase.hulkAdType = onHulkAdStyle();
        mLoadAdBase.startTime = System.currentTimeMillis();
        onHulkAdLoad();
    }

    public void succeed(T content) {
        succeedList(Collections.singletonList(content));
    }

    public void succeedList(List<T> contents) {
        mLoadAdBase.loadedTime = System.currentTimeMillis();
        List<BaseStaticAd> ads = new ArrayList<>();
        for (T content : contents) {
            BaseStaticAd<T> ad = onHulkAdSucceed(content);
            ad.setContentNative(content);
            ads.add(ad);
        }
        loadParameter.onAdLoaded(ads);
    }

    public void fail(AdError error) {
        if (!onHulkAdError(error)) {
            loadParameter.onAdError(error, new AdResponse(), false);
        }
    }

    public void destroy() {
        onHulkAdDestroy();
    }

    public abstract void onHulkAdLoad();

    public abstract AdFormat onHulkAdStyle();

    public abstract void onHulkAdDestroy();

    public abstract BaseStaticAd<T> onHulkAdSucceed(T content);

    /** True when the adapter handles the error itself and the mediation is not told. */
    public abstract boolean onHulkAdError(AdError error);
}
