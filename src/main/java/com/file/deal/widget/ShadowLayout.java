package com.file.deal.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that can lift its content with a small shadow (elevation) or lie flat.
 */
public class ShadowLayout extends FrameLayout {

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowShadow(boolean showShadow) {
        ViewCompat.setElevation(this, showShadow ? 2 * getResources().getDisplayMetrics().density : 0f);
    }
}
