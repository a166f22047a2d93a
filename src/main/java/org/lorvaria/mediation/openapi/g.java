package org.lorvaria.mediation.openapi;

import android.view.View;
import android.widget.TextView;

import org.lorvaria.mediation.core.base.BaseAdParameter;

import unnamed.NativeAdEventListener;

/**
 * One loaded native ad. Its texts come from its request: the placement as title, the source as
 * body. It counts one impression once its container is shown and a click on the container or
 * the call-to-action view.
 */
public class g {
    private static int sequence;

    private final BaseAdParameter request;
    private final String adId;
    private NativeAdEventListener listener;

    g(BaseAdParameter request) {
        this.request = request;
        this.adId = request.unitId + "-" + (++sequence);
    }

    /** The placement id the ad was requested for. */
    public String a() {
        return request.unitId;
    }

    public String o() {
        return adId;
    }

    public String b() {
        return request.unitId;
    }

    public String c() {
        return request.sourceTag + ":" + request.realPlacementId;
    }

    public String d() {
        return "Open";
    }

    public void a(NativeAdEventListener listener) {
        this.listener = listener;
    }

    /** Whether the ad carries media (a picture or video); these ads are text only. */
    public boolean l() {
        return false;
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

    /** Expired: loaded longer ago than the request's expiry time. */
    public boolean h() {
        return System.currentTimeMillis() - request.loadedTime > request.expireTime;
    }

    public boolean j() {
        return request.isClicked;
    }

    public boolean k() {
        return request.isShown;
    }

    /** No longer usable: expired, clicked or shown. */
    public boolean i() {
        return h() || j() || k();
    }

    /** Shows the ad in the binder's views; the ad has no image, so its image slots are hidden. */
    public void a(j binder) {
        setText(binder, binder.titleId, b());
        setText(binder, binder.descriptionId, c());
        setText(binder, binder.callToActionId, d());
        hide(binder, binder.iconId);
        hide(binder, binder.mediaId);
        hide(binder, binder.adChoiceId);
        View action = binder.container.findViewById(binder.callToActionId);
        if (action != null) {
            action.setOnClickListener(clickListener);
        }
        a(binder.container);
    }

    /** Registers the view that shows the ad: its first showing is the impression. */
    public void a(View container) {
        container.setOnClickListener(clickListener);
        container.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isShown) {
                    request.isShown = true;
                    request.impressionTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onImpression();
                    }
                }
            }
        });
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            request.isClicked = true;
            request.clickTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onClick();
            }
        }
    };

    private static void setText(j binder, int id, String text) {
        View view = id == 0 ? null : binder.container.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    private static void hide(j binder, int id) {
        View view = id == 0 ? null : binder.container.findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
