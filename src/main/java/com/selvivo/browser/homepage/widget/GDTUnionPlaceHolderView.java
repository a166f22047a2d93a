/*
 * Inflates layout_home_gdt_place_view into a full-width, wrap-height frame and routes its public
 * calls to the LayoutPointHeader child. Error states, the cache flag and the place listener all go
 * to that header, and setCacheVisible also hides or shows the ll_place layout. The view registers
 * itself as the header's grant listener while it is being constructed. Child lookups go through
 * findCachedView, so repeated calls skip the tree search.
 */
package com.selvivo.browser.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selvivo.browser.R;
import com.selvivo.browser.homepage.refresh.LayoutPointHeader;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.GDTGrantListener;
import unnamed.GDTPlaceListener;

public final class GDTUnionPlaceHolderView extends FrameLayout implements GDTGrantListener {
    private HashMap viewCache;

    public GDTUnionPlaceHolderView(Context context) {
        // Mask 6 drops both attrs and the style argument, so this ends with attrs null and
        // defStyleAttr -1.
        this(context, null, 0, 6, null);
    }

    public GDTUnionPlaceHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public void showError(int code, String msg) {
        ((LayoutPointHeader) this.findCachedView(R.id.layout_p_header)).setState(code, msg);
    }

    /**
     * True hides ll_place and false shows it; in either case the header receives the same flag
     * afterwards.
     */
    public void setCacheVisible(boolean cached) {
        LinearLayout placeLayout;
        if (cached) {
            placeLayout = (LinearLayout) this.findCachedView(R.id.ll_place);
            placeLayout.setVisibility(View.GONE);
        } else {
            placeLayout = (LinearLayout) this.findCachedView(R.id.ll_place);
            placeLayout.setVisibility(View.VISIBLE);
        }

        ((LayoutPointHeader) this.findCachedView(R.id.layout_p_header)).setCache(cached);
    }

    public void setIGDTPlaceListener(GDTPlaceListener gdtPlaceListener) {
        ((LayoutPointHeader) this.findCachedView(R.id.layout_p_header)).setIGDTPlaceListener(gdtPlaceListener);
    }

    public GDTUnionPlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, 17);
        this.setLayoutParams(layoutParams);
        LayoutInflater.from(context).inflate(R.layout.layout_home_gdt_place_view, this);
        ((LayoutPointHeader) this.findCachedView(R.id.layout_p_header)).setIGDTGrantListener(this);
    }

    /**
     * Creates the map on first use, which also covers the call made from the constructor. A lookup
     * that finds nothing stores null, and because a null entry reads as absent, the tree is
     * searched again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((view = (View) this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    // The mask bits select which arguments fall back to their defaults
    public GDTUnionPlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? -1 : defStyleAttr);
    }
}
