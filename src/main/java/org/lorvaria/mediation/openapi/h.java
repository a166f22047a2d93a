package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.lorvaria.mediation.core.base.BaseAdParameter;

import unnamed.AdError;
import unnamed.AdFormat;
import unnamed.AdResponse;
import unnamed.AdSizeType;
import unnamed.NativeAdLoadListener;

/**
 * Loads native ads for one placement. The strategy lists the sources as "tag:unitId,..."; the
 * first source fills the request with a plain ad built from it, delivered on the main thread.
 */
public class h {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placementId;
    private final String strategy;
    private final i options;
    private NativeAdLoadListener listener;
    private boolean destroyed;

    public h(Context context, String placementId, String strategy, i options) {
        this.placementId = placementId;
        this.strategy = strategy;
        this.options = options;
    }

    public void a(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void a() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                NativeAdLoadListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                BaseAdParameter request = request(placementId, strategy, options.sizeType, AdFormat.TYPE_NATIVE);
                AdResponse response = new AdResponse();
                if (request == null) {
                    l.onLoadFailed(new AdError(NO_SOURCE, "no ad source for " + placementId), response);
                    return;
                }
                request.adCount = options.count;
                request.timeout = options.timeoutSeconds * 1000L;
                request.isCustomized = options.customized;
                l.onResponse(response);
                for (int n = 0; n < options.count && !destroyed; n++) {
                    l.onLoaded(new g(request), false);
                }
            }
        });
    }

    /** Stops delivery of a load still under way. */
    public void c() {
        destroyed = true;
    }

    static final int NO_SOURCE = 1001;

    /**
     * The request record for the first "tag:unitId" source of the strategy, or null when the
     * placement id is empty or the strategy names no source.
     */
    static BaseAdParameter request(String placementId, String strategy, AdSizeType size, AdFormat format) {
        String first = strategy == null ? "" : strategy.split(",")[0].trim();
        int colon = first.indexOf(':');
        if (TextUtils.isEmpty(placementId) || colon <= 0) {
            return null;
        }
        BaseAdParameter request = new BaseAdParameter();
        request.unitId = placementId;
        request.sourceTag = first.substring(0, colon);
        request.realPlacementId = first.substring(colon + 1);
        request.adSpec = size;
        request.hulkAdType = format;
        request.requestTime = System.currentTimeMillis();
        request.loadedTime = request.requestTime;
        return request;
    }
}
