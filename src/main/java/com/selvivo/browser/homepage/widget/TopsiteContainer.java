package com.selvivo.browser.homepage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame around the home's top-site area that draws its children only inside a clip rectangle
 * (for systems without view clip bounds).
 */
public class TopsiteContainer extends FrameLayout {
    private Rect clipRect;

    public TopsiteContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipRect(Rect rect) {
        clipRect = rect;
    }

    public Rect getClipRect() {
        return clipRect;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipRect != null) {
            canvas.save();
            canvas.clipRect(clipRect);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
