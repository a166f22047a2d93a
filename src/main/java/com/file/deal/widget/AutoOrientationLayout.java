/*
 * A LinearLayout that measures normally, then switches itself from horizontal to vertical once its
 * children are too wide to share one row.
 */
package com.file.deal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selvivo.browser.utils.UiUtils;

/**
 * 子View宽度之和超出父View宽度(减去32dp)时, 设置orientation=vertical
 */

public class AutoOrientationLayout extends LinearLayout {
    public AutoOrientationLayout(Context context) {
        super(context);
    }

    public AutoOrientationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoOrientationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        int pChildWidth = 0;
        for (int i = 0; i < childCount; i++) {
            pChildWidth += getChildAt(i).getMeasuredWidth();
        }
        // The children's widths come from the horizontal pass just run by super. For example, a
        // 360dp width spec gives a 328dp limit, so children summing 330dp flip the layout, and
        // setOrientation then requests another layout pass. Nothing in this class switches it back
        // to horizontal.
        if (getOrientation() == HORIZONTAL
                && pChildWidth >= MeasureSpec.getSize(widthMeasureSpec) - UiUtils.dp2px(getContext(), 32.0f)) {
            setOrientation(VERTICAL);
        }
    }
}
