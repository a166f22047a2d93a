package org.lorvaria.mediation.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.lorvaria.mediation.core.base.BaseAdParameter;

import unnamed.AdError;
import unnamed.AdEventListener;
import unnamed.AdFormat;
import unnamed.AdLoadListener;
import unnamed.AdResponse;

/**
 * One mediated interstitial. g() loads it from the first source of the strategy (a plain ad
 * built from the request, delivered on the main thread); j() shows it full screen in
 * InterstitialAdActivity, which reports impression, click and close.
 */
public class e {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String positionId;
    private final String strategy;
    private final f options;
    private AdLoadListener loadListener;
    private AdEventListener eventListener;
    private BaseAdParameter request;
    private boolean destroyed;

    public e(Context context, String positionId, String strategy, f options) {
        this.context = context.getApplicationContext();
        this.positionId = positionId;
        this.strategy = strategy;
        this.options = options;
    }

    public void a(AdLoadListener listener) {
        this.loadListener = listener;
    }

    public void a(AdEventListener listener) {
        this.eventListener = listener;
    }

    public void g() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdLoadListener l = loadListener;
                if (destroyed || l == null) {
                    return;
                }
                BaseAdParameter loaded = h.request(positionId, strategy, options.sizeType, AdFormat.TYPE_INTERSTITIAL);
                AdResponse response = new AdResponse();
                if (loaded == null) {
                    l.onAdFailed(new AdError(h.NO_SOURCE, "no ad source for " + positionId), response);
                    return;
                }
                loaded.isCustomized = options.customized;
                request = loaded;
                l.onAdResponse(response);
                l.onAdLoaded(e.this, true);
            }
        });
    }

    /** Shows the loaded ad; does nothing when it is not loaded or no longer usable. */
    public void j() {
        if (request == null || a() || b() || c()) {
            return;
        }
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(InterstitialAdActivity.EXTRA_AD, InterstitialAdActivity.register(this));
        context.startActivity(intent);
    }

    public void i() {
        destroyed = true;
    }

    public boolean a() {
        return destroyed;
    }

    /** Expired: loaded longer ago than the request's expiry time. */
    public boolean b() {
        return request != null && System.currentTimeMillis() - request.loadedTime > request.expireTime;
    }

    /** Already shown. */
    public boolean c() {
        return request != null && request.isShown;
    }

    String title() {
        return request.unitId;
    }

    String body() {
        return request.sourceTag + ":" + request.realPlacementId;
    }

    void onShown() {
        if (!request.isShown) {
            request.isShown = true;
            request.impressionTime = System.currentTimeMillis();
            if (eventListener != null) {
                eventListener.onAdImpression();
            }
        }
    }

    void onClicked() {
        request.isClicked = true;
        request.clickTime = System.currentTimeMillis();
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    void onClosed() {
        request.isClosed = true;
        request.closeTime = System.currentTimeMillis();
        if (eventListener != null) {
            eventListener.onAdClosed();
        }
    }
}
