package org.lorvaria.mediation.openapi;

import android.content.Context;

import org.lorvaria.mediation.core.AdSourceLoader;
import org.lorvaria.mediation.core.base.AdLoadCallback;
import org.lorvaria.mediation.core.base.BaseAd;
import org.lorvaria.mediation.core.base.BaseAdParameter;
import org.lorvaria.mediation.core.base.BaseCustomNetWork;

import java.util.List;

import unnamed.AdError;
import unnamed.AdLoadParameter;
import unnamed.AdRequestConfig;
import unnamed.AdResponse;
import unnamed.BaseStaticAd;
import unnamed.FirstWrapperAdCache;
import unnamed.NativeAdLoadListener;

/**
 * Loads native ads for one placement through the mediation: the sources of the strategy
 * ("parseTag:placementId,...") in order, by the network adapter each names, ads already loaded
 * for the placement first (FirstWrapperAdCache).
 */
public class h {
    private final Context context;
    private final String placementId;
    private final String strategy;
    private final i options;
    private NativeAdLoadListener listener;
    private AdSourceLoader loader;
    private boolean destroyed;

    public h(Context context, String placementId, String strategy, i options) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
        this.strategy = strategy;
        this.options = options;
        HulkSdk.init(context);
    }

    public void a(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void a() {
        loader = new AdSourceLoader(context, placementId, strategy, FirstWrapperAdCache.getInstance()) {
            @Override
            protected BaseAdParameter newParameter() {
                AdRequestConfig request = new AdRequestConfig();
                request.adSpec = options.sizeType;
                request.isCustomized = options.customized;
                return request;
            }

            @Override
            protected void startAdapter(BaseCustomNetWork adapter, final BaseAdParameter request) {
                adapter.loadAd(context, request, new AdLoadParameter() {
                    @Override
                    public void onAdLoaded(List<BaseStaticAd> ads) {
                        onSourceLoaded(request.sourceKey, ads);
                    }

                    @Override
                    public void onAdError(AdError error, AdResponse response, boolean isUpgrade) {
                        onSourceFailed(request.sourceKey, error);
                    }
                });
            }
        };
        loader.load(options.count, options.timeoutSeconds * 1000L, new AdLoadCallback<BaseAd>() {
            @Override
            public void onAdSucceed(BaseAd ad, boolean isCache) {
                if (!destroyed && listener != null) {
                    listener.onLoaded(new g((BaseStaticAd) ad), false);
                }
            }

            @Override
            public void onAdLoaded(AdResponse response) {
                if (!destroyed && listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onAdError(AdError error, AdResponse response) {
                if (!destroyed && listener != null) {
                    listener.onLoadFailed(error, response);
                }
            }
        });
    }

    /** Stops delivery of a load still under way; what it loads stays cached for the placement. */
    public void c() {
        destroyed = true;
        if (loader != null) {
            loader.cancel();
        }
    }
}
