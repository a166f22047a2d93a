package org.lorvaria.mediation.openapi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AdContainerHolder;
import unnamed.AdMediaType;
import unnamed.BaseStaticAd;
import unnamed.NativeAdEventListener;

/**
 * One loaded native ad, as its network's adapter filled it in. It is shown by binding it into the
 * app's ad views (a(j)) or by registering its container (a(View)); the network reports its
 * impression (once) and clicks to the listener.
 */
public class g {
    private static int sequence;

    private final BaseStaticAd ad;
    private final String adId;

    g(BaseStaticAd ad) {
        this.ad = ad;
        this.adId = ad.mBaseAdParameter.unitId + "-" + (++sequence);
    }

    /** The placement id the ad was requested for. */
    public String a() {
        return ad.mBaseAdParameter.unitId;
    }

    public String o() {
        return adId;
    }

    public String b() {
        return ad.getTitle();
    }

    public String c() {
        return ad.getText();
    }

    public String d() {
        return ad.getCallToAction();
    }

    public void a(NativeAdEventListener listener) {
        ad.setNativeEventListener(listener);
    }

    /** Whether the ad is a video. */
    public boolean l() {
        return ad.getAdType() == AdMediaType.AD_TYPE_VIDEO;
    }

    /** The news feed's listener hears of the same impression and click. */
    public void a(final unnamed.AdInteractionListener interactionListener) {
        a(new NativeAdEventListener() {
            @Override
            public void onImpression() {
                interactionListener.onAdImpressed();
            }

            @Override
            public void onClick() {
                interactionListener.onAdClicked();
            }

            @Override
            public void onDismiss() {
                interactionListener.onAdClosed();
            }
        });
    }

    /** Expired: loaded longer ago than the ad may be kept. */
    public boolean h() {
        return ad.isExpired();
    }

    public boolean j() {
        return ad.isClicked();
    }

    public boolean k() {
        return ad.isShown();
    }

    /** No longer usable: expired, clicked or shown. */
    public boolean i() {
        return h() || j() || k();
    }

    /** Shows the ad in the binder's views. */
    public void a(j binder) {
        AdContainerHolder holder = holder(binder.container);
        holder.titleView = find(binder, binder.titleId, TextView.class);
        holder.descriptionView = find(binder, binder.descriptionId, TextView.class);
        holder.actionView = find(binder, binder.callToActionId, TextView.class);
        holder.iconView = find(binder, binder.iconId, ImageView.class);
        holder.adContainer = find(binder, binder.mediaId, ViewGroup.class);
        ad.prepare(holder, holder.getClickableViews());
    }

    /** Registers the view that shows the ad: its showing is the impression. */
    public void a(View container) {
        AdContainerHolder holder = holder(container instanceof ViewGroup ? (ViewGroup) container : null);
        holder.containerView = container;
        ad.prepare(holder, holder.getClickableViews());
    }

    private static AdContainerHolder holder(ViewGroup container) {
        AdContainerHolder holder = new AdContainerHolder();
        holder.container = container;
        holder.containerView = container;
        return holder;
    }

    private static <V> V find(j binder, int id, Class<V> type) {
        View view = id == 0 ? null : binder.container.findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }
}
