/*
 * Builds a full-width, wrap-height footer that inflates layout_gdt_load_more into itself and
 * starts hidden, so whatever holds it has to make it visible. Both public constructors end in the
 * three-argument one, which runs initView once the FrameLayout is set up.
 */
package com.selvivo.browser.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GDTLoadMoreView extends FrameLayout {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    public GDTLoadMoreView(Context context, AttributeSet attrs) {
        // Mask 4 keeps attrs and replaces the style argument, so this reaches the three-argument
        // constructor with defStyleAttr -1.
        this(context, attrs, 0, 4, null);
    }

    public GDTLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    private final void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2, 17);
        this.setLayoutParams(layoutParams);
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_gdt_load_more, this);
        this.setVisibility(View.GONE);
    }

    // The mask bits select which arguments fall back to their defaults
    public GDTLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? -1 : defStyleAttr);
    }
}
