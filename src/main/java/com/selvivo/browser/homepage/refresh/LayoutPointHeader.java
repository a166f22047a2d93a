/*
 * A pull-to-refresh header that scales with the pull distance, plays a looping Lottie animation
 * while refreshing, and then shows a tip, a grant row or nothing, depending on the last code
 * passed to setState. The refresh callbacks onRefreshIdle, onPulling, onRefreshing and
 * onRefreshComplete drive scale and visibility, while setState stores the code and switches which
 * children are visible. A tap on the tip shows loading and calls the place listener's refresh one
 * second later; a tap on the grant text calls requestGrant only while the code is 4002. Every
 * child lookup goes through findCachedView, which keeps findViewById results in viewCache.
 */
package com.selvivo.browser.homepage.refresh;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.selvivo.browser.R;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import org.alremex.newslib.refresh.GDTRefreshLayout;
import unnamed.EventTracker;
import unnamed.GDTGrantListener;
import unnamed.GDTPlaceListener;
import kotlin.jvm.internal.Intrinsics;

public final class LayoutPointHeader extends FrameLayout {

    /**
     * Mask 6 sets bits 0x2 and 0x4, so the delegate uses a null attrs and defStyle -1.
     */
    public LayoutPointHeader(Context context) {
        this(context, (AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    /**
     * Mask 4 keeps the given attrs and sets only defStyle to its default of -1.
     */
    public LayoutPointHeader(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    /**
     * Static accessors that let the anonymous listeners built in the constructor read the private
     * code and placeListener.
     */
    public static final int getCode(LayoutPointHeader header) {
        return header.code;
    }

    public static final GDTPlaceListener getPlaceListener(LayoutPointHeader header) {
        return header.placeListener;
    }

    public void onRefreshIdle(GDTRefreshLayout mainView) {
        // Shrinks the header to almost nothing while idle; onPulling grows it back as the pull
        // goes on.
        ViewCompat.setScaleX(this, 0.001f);
        ViewCompat.setScaleY(this, 0.001f);
        TextView iv_place = (TextView) this.findCachedView(R.id.iv_place);
        Intrinsics.checkExpressionValueIsNotNull((Object) iv_place, "iv_place");
        iv_place.setVisibility(View.VISIBLE);
        TextView tv_tip = (TextView) this.findCachedView(R.id.tv_tip);
        Intrinsics.checkExpressionValueIsNotNull((Object) tv_tip, "tv_tip");
        tv_tip.setVisibility(View.GONE);
    }

    public void onPulling(GDTRefreshLayout mainView, float
            offsetPercent) {
        // The pull fraction is clamped to [0, 1]: 0.4 stays 0.4, 1.7 becomes 1 and -0.2 becomes 0.
        float offsetPercent1 = this.clamp(1.0F, offsetPercent);
        ViewCompat.setScaleX(this, offsetPercent1);
        ViewCompat.setScaleY(this, offsetPercent1);
    }

    public void onRefreshing(GDTRefreshLayout mainView) {
        this.showLoading();
    }

    public void onRefreshComplete(GDTRefreshLayout mainView) {
        this.stopAnimation();
    }

    // Keeps the smaller of the two values within [0, larger value].
    private float clamp(float value, float minAllowedValue) {
        float min = Math.min(value, minAllowedValue);
        float max = Math.max(value, minAllowedValue);
        float result = 0.0F;
        // A negative smaller value leaves result at 0, which sets the lower bound.
        if (!(0.0F > min)) {
            result = min;
        }
        return result < max ? result : max;
    }

    /**
     * Starts the animation and shows it while hiding the placeholder, the tip and the grant row.
     */
    public final void showLoading() {
        ((LottieAnimationView) this.findCachedView(R.id.layout_lottie)).playAnimation();
        LottieAnimationView layout_lottie = (LottieAnimationView) this.findCachedView(R.id.layout_lottie);
        Intrinsics.checkExpressionValueIsNotNull((Object) layout_lottie, "layout_lottie");
        layout_lottie.setVisibility(View.VISIBLE);
        TextView iv_place = (TextView) this.findCachedView(R.id.iv_place);
        Intrinsics.checkExpressionValueIsNotNull((Object) iv_place, "iv_place");
        iv_place.setVisibility(View.GONE);
        TextView tv_tip = (TextView) this.findCachedView(R.id.tv_tip);
        Intrinsics.checkExpressionValueIsNotNull((Object) tv_tip, "tv_tip");
        tv_tip.setVisibility(View.GONE);
        LinearLayout ll_grant = (LinearLayout) this.findCachedView(R.id.ll_grant);
        Intrinsics.checkExpressionValueIsNotNull((Object) ll_grant, "ll_grant");
        ll_grant.setVisibility(View.GONE);
    }

    public final void stopAnimation() {
        // Hides the animation and always makes the tip visible; callers that want the tip hidden
        // must hide it again afterwards. Any exception during the lookups is swallowed.
        try {
            LottieAnimationView lottieAnimationView1 = (LottieAnimationView) this.findCachedView(R.id.layout_lottie);
            Intrinsics.checkExpressionValueIsNotNull((Object) lottieAnimationView1, "layout_lottie");
            lottieAnimationView1.setVisibility(View.GONE);
            TextView tv_tip = (TextView) this.findCachedView(R.id.tv_tip);
            Intrinsics.checkExpressionValueIsNotNull((Object) tv_tip, "tv_tip");
            tv_tip.setVisibility(View.VISIBLE);
            LottieAnimationView lottieAnimationView2 = (LottieAnimationView) this.findCachedView(R.id.layout_lottie);
            Intrinsics.checkExpressionValueIsNotNull((Object) lottieAnimationView2, "layout_lottie");
            // Cancels only while the animation is running, so the looping animation stops once the
            // header is hidden.
            if (lottieAnimationView2.isAnimating()) {
                ((LottieAnimationView) this.findCachedView(R.id.layout_lottie)).cancelAnimation();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the looping animation so it does not keep running after the header leaves the
        // window.
        this.stopAnimation();
    }

    /**
     * Decides how the error codes 400, 401, 3001 and 3003 are shown: hide the whole header, or
     * show a tap-to-refresh tip.
     */
    public final void setCache(boolean cache) {
        this.cacheEnabled = cache;
    }

    public final void setState(int code, String msg) {
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        // The code is stored before the switch, so the grant click check sees it even for codes
        // the switch does not handle.
        this.code = code;
        switch (code) {
            // -1 is the initial code and means loading; showLoading hides the grant row and tip
            // again as it starts the animation.
            case -1:
                LinearLayout ll_grant = (LinearLayout) this.findCachedView(R.id.ll_grant);
                Intrinsics.checkExpressionValueIsNotNull((Object) ll_grant, "ll_grant");
                ll_grant.setVisibility(View.GONE);
                TextView tv_tip = (TextView) this.findCachedView(R.id.tv_tip);
                Intrinsics.checkExpressionValueIsNotNull((Object) tv_tip, "tv_tip");
                tv_tip.setVisibility(View.GONE);
                this.showLoading();
                return;
            // Codes 2 and 200 put the caller's message in the tip, which stopAnimation then makes
            // visible.
            case 2:
                tv_tip = (TextView) this.findCachedView(R.id.tv_tip);
                Intrinsics.checkExpressionValueIsNotNull((Object) tv_tip, "tv_tip");
                tv_tip.setText((CharSequence) msg);
                this.stopAnimation();
                return;
            case 200:
                tv_tip = (TextView) this.findCachedView(R.id.tv_tip);
                Intrinsics.checkExpressionValueIsNotNull((Object) tv_tip, "tv_tip");
                tv_tip.setText((CharSequence) msg);
                this.stopAnimation();
                return;
            case 400:
            case 401:
            case 3001:
            case 3003:
                // With caching on, the whole header is hidden on these errors; otherwise the tip
                // gets the click-to-refresh string, or null text if the context or resources are
                // missing.
                if (this.cacheEnabled) {
                    View view = (View) this;
                    view.setVisibility(View.GONE);
                } else {
                    tv_tip = (TextView) this.findCachedView(R.id.tv_tip);
                    Intrinsics.checkExpressionValueIsNotNull((Object) tv_tip, "tv_tip");
                    String tipText = null;
                    Context currentContext = this.context;
                    if (currentContext != null) {
                        Resources resources = currentContext.getResources();
                        if (resources != null) {
                            tipText = resources.getString(R.string.gdt_click_refresh);
                        }
                    }
                    tv_tip.setText(tipText);
                }
                this.stopAnimation();
                return;
            case 4002:
                ll_grant = (LinearLayout) this.findCachedView(R.id.ll_grant);
                Intrinsics.checkExpressionValueIsNotNull((Object) ll_grant, "ll_grant");
                ll_grant.setVisibility(View.VISIBLE);
                this.stopAnimation();
                // stopAnimation has just made the tip visible, so it is hidden again here to leave
                // only the grant row showing.
                tv_tip = (TextView) this.findCachedView(R.id.tv_tip);
                Intrinsics.checkExpressionValueIsNotNull((Object) tv_tip, "tv_tip");
                tv_tip.setVisibility(View.GONE);
            // Codes not listed change no views; only the stored code is updated.
            default:
        }
    }

    public final void setIGDTPlaceListener(GDTPlaceListener gdtPlaceListener) {
        Intrinsics.checkParameterIsNotNull(gdtPlaceListener, "gdtPlaceListener");
        this.placeListener = gdtPlaceListener;
    }

    public final void setIGDTGrantListener(GDTGrantListener gdtGrantListener) {
        Intrinsics.checkParameterIsNotNull(gdtGrantListener, "gdtGrantListener");
        this.grantListener = gdtGrantListener;
    }

    /**
     * Header state shared by setState and the click listeners; code starts at -1, the loading
     * state.
     */
    private boolean cacheEnabled;
    private GDTPlaceListener placeListener;
    private GDTGrantListener grantListener;
    private int code = -1;
    private Context context;

    public LayoutPointHeader(Context context, AttributeSet attrs,
                             int defStyle, int paramInt, DefaultConstructorMarker localDefaultConstructorMarker) {
        // Bit 0x2 replaces attrs with null and bit 0x4 replaces defStyle with -1, the defaults the
        // two shorter constructors rely on.
        this(context, (paramInt & 0x2) != 0 ? null : attrs, (paramInt & 0x4) != 0 ? -1 : defStyle);
    }

    public LayoutPointHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context = context;
        // The layout is inflated into this view before any child lookup, because findCachedView
        // searches this view's own children.
        LayoutInflater.from(context).inflate(R.layout.layout_home_gdt_point_view, (ViewGroup) this);

        ((TextView) this.findCachedView(R.id.tv_grant)).setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The grant tap acts, and is tracked, only while the last state code is 4002.
                if (LayoutPointHeader.getCode(LayoutPointHeader.this) == 4002) {
                    GDTPlaceListener listener = LayoutPointHeader.getPlaceListener(LayoutPointHeader.this);
                    if (listener != null) {
                        listener.requestGrant();
                    }
                    EventTracker.trackName("gdt_click_grant");
                }
            }
        }));
        ((TextView) this.findCachedView(R.id.tv_tip)).setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Shows loading at once and asks for the refresh 1000 ms later; the listener is
                // read when the delay ends, so one set in the meantime is still called.
                LayoutPointHeader.this.showLoading();
                LayoutPointHeader.this.postDelayed((Runnable) (new Runnable() {
                    @Override
                    public final void run() {
                        GDTPlaceListener listener = LayoutPointHeader.getPlaceListener(LayoutPointHeader.this);
                        if (listener != null) {
                            listener.refresh(false);
                        }

                        EventTracker.trackName("gdt_click_refresh");
                    }
                }), 1000L);
            }
        }));
        this.configureLottie();
    }

    private final void configureLottie() {
        ((LottieAnimationView) this.findCachedView(R.id.layout_lottie)).setAnimation("lottie/refresh_point.json");
        LottieAnimationView layout_lottie = (LottieAnimationView) this.findCachedView(R.id.layout_lottie);
        Intrinsics.checkExpressionValueIsNotNull((Object) layout_lottie, "layout_lottie");
        layout_lottie.setImageAssetsFolder("lottie/");
        layout_lottie = (LottieAnimationView) this.findCachedView(R.id.layout_lottie);
        Intrinsics.checkExpressionValueIsNotNull((Object) layout_lottie, "layout_lottie");
        layout_lottie.setRepeatCount(-1);
    }

    /**
     * The map is created on first use and keyed by the boxed view id; a null result is stored too,
     * but since get then returns null, that id is looked up again next time.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    private HashMap viewCache;
}
