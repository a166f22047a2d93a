package com.selvivo.browser.homepage.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior of the home's top-site area in a CoordinatorLayout: vertical drags handed up as
 * nested pre-scroll move the area up (at most its height) and back; when the drag ends it settles
 * fully open or fully collapsed, whichever is nearer.
 */
public class TopsiteBehavior extends CoordinatorLayout.Behavior<View> {
    private View child;

    public TopsiteBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTarget, View target,
                                       int axes, int type) {
        this.child = child;
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        float translation = Math.max(-child.getHeight(), Math.min(0f, child.getTranslationY() - dy));
        consumed[1] = (int) (child.getTranslationY() - translation);
        child.setTranslationY(translation);
    }

    /** Settles the area open or collapsed. */
    public void onDragFinished() {
        if (child != null) {
            boolean collapse = -child.getTranslationY() > child.getHeight() / 2f;
            child.animate().translationY(collapse ? -child.getHeight() : 0f).start();
        }
    }
}
