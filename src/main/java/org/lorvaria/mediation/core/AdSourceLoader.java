package org.lorvaria.mediation.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.lorvaria.mediation.core.base.AdLoadCallback;
import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;
import org.lorvaria.mediation.core.wrapperads.WrapperAd;

import java.util.List;

import unnamed.AdCache;
import unnamed.AdError;
import unnamed.AdErrorCode;
import unnamed.AdInitRecorder;
import unnamed.AdResponse;

/**
 * Loads the ads of one request the way the placement's strategy says. The strategy lists sources
 * as "parseTag:placementId", comma separated. A source is served from the cache of loaded ads
 * first; else the sources are loaded in order, each by the network adapter that recorded its parse
 * tag, until one fills in time. Every ad loaded goes into the cache and the request takes its ads
 * from there, so those it cannot use (too many, or come after it ended) stay for the next request.
 */
public abstract class AdSourceLoader {
    /** The network adapters built into the app; each records its tags when initialised. */
    private static final String[] ADAPTERS = {
            "org.lorvaria.mediation.kwad.adapter.KwadNativeAd",
            "org.lorvaria.mediation.kwad.adapter.KwadInterstitialAd",
            "org.lorvaria.mediation.kwad.adapter.KwadRewardAd",
            "org.lorvaria.mediation.baidu.adapter.BaiduNativeExpressAd",
            "org.lorvaria.mediation.inmobi.adapter.InmobiSplash",
    };
    private static boolean adaptersReady;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final Context context;
    private final String unitId;
    private final String[] sources;
    private final AdCache<WrapperAd> cache;
    private AdLoadCallback<BaseAd> callback;
    private int wanted;
    private long timeoutMillis;
    private int next;
    private String loading;
    private boolean finished;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            loadNext(new AdError(AdErrorCode.TIMEOUT.code, AdErrorCode.TIMEOUT.message));
        }
    };

    protected AdSourceLoader(Context context, String unitId, String strategy, AdCache<WrapperAd> cache) {
        this.context = context.getApplicationContext();
        this.unitId = unitId;
        this.sources = TextUtils.isEmpty(strategy) ? new String[0] : strategy.split(",");
        this.cache = cache;
    }

    /** Initialises each adapter that the app holds and whose network is there. */
    public static synchronized void initAdapters(Context context) {
        if (adaptersReady) {
            return;
        }
        adaptersReady = true;
        for (String name : ADAPTERS) {
            try {
                BaseCustomNetWork adapter = (BaseCustomNetWork) Class.forName(name).newInstance();
                if (adapter.isSupport()) {
                    adapter.init(context);
                }
            } catch (Exception e) {
                // Not part of this build.
            }
        }
    }

    /** The request record for one source; its kind decides the class. */
    protected abstract BaseAdParameter newParameter();

    /**
     * Hands the request to the adapter with a listener of this kind that reports back through
     * {@link #onSourceLoaded} and {@link #onSourceFailed}.
     */
    protected abstract void startAdapter(BaseCustomNetWork adapter, BaseAdParameter parameter);

    /** Loads up to count ads; the callback hears each ad, then the end (or the error). */
    public void load(int count, long timeoutMillis, AdLoadCallback<BaseAd> callback) {
        this.wanted = count;
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
        if (TextUtils.isEmpty(unitId) || sources.length == 0) {
            finish(new AdError(AdErrorCode.PLACEMENTID_EMPTY.code, AdErrorCode.PLACEMENTID_EMPTY.message));
            return;
        }
        for (String source : sources) {
            deliverCached(source.trim(), true);
        }
        if (wanted <= 0) {
            finish(null);
        } else {
            loadNext(new AdError(AdErrorCode.NO_SOURCE.code, AdErrorCode.NO_SOURCE.message));
        }
    }

    /** Stops the request: what its sources still load goes only to the cache. */
    public void cancel() {
        finished = true;
        MAIN.removeCallbacks(timeout);
    }

    private void loadNext(AdError lastError) {
        MAIN.removeCallbacks(timeout);
        loading = null;
        while (!finished && next < sources.length) {
            String source = sources[next++].trim();
            int colon = source.indexOf(':');
            String[] adapter = colon <= 0 ? null : AdInitRecorder.find(source.substring(0, colon));
            if (adapter == null) {
                continue;
            }
            BaseAdParameter parameter = newParameter();
            parameter.unitId = unitId;
            parameter.sourceTag = adapter[0];
            parameter.className = adapter[1];
            parameter.realClassName = adapter[1];
            parameter.sourceKey = source;
            parameter.realPlacementId = source.substring(colon + 1);
            parameter.adCount = wanted;
            parameter.timeout = timeoutMillis;
            parameter.requestTime = System.currentTimeMillis();
            try {
                loading = source;
                MAIN.postDelayed(timeout, timeoutMillis);
                startAdapter((BaseCustomNetWork) Class.forName(adapter[1]).newInstance(), parameter);
                return;
            } catch (Exception e) {
                MAIN.removeCallbacks(timeout);
                loading = null;
                lastError = new AdError(AdErrorCode.INTERNAL_ERROR.code, String.valueOf(e));
            }
        }
        finish(lastError);
    }

    /** The adapter's ads for a source: kept in the cache, then the request takes its share. */
    public void onSourceLoaded(String source, List<? extends BaseAd> ads) {
        for (BaseAd ad : ads) {
            cache.put(unitId, source, new WrapperAd(ad));
        }
        if (finished || !source.equals(loading)) {
            return;
        }
        deliverCached(source, false);
        if (wanted <= 0) {
            finish(null);
        } else {
            loadNext(new AdError(AdErrorCode.AD_NO_FILL.code, AdErrorCode.AD_NO_FILL.message));
        }
    }

    public void onSourceFailed(String source, AdError error) {
        if (!finished && source.equals(loading)) {
            loadNext(error);
        }
    }

    private void deliverCached(String source, boolean fromCache) {
        while (wanted > 0) {
            WrapperAd cached = cache.take(unitId, source);
            if (cached == null) {
                return;
            }
            wanted--;
            callback.onAdSucceed(cached.getAd(), fromCache);
        }
    }

    private void finish(AdError error) {
        if (finished) {
            return;
        }
        cancel();
        if (error != null && wanted > 0 && callback != null) {
            callback.onAdError(error, new AdResponse());
        }
        if (callback != null) {
            callback.onAdLoaded(new AdResponse());
        }
    }
}
