package com.selvivo.browser.privacy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The privacy space's pattern lock pad: a 3 x 3 grid of dots drawn in the regular (untouched)
 * colour that ThemeManager sets to match the theme.
 */
public class SuperBrowserLockView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuperBrowserLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRegularColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        float radius = Math.min(cellW, cellH) / 8f;
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(cellW * (i % 3 + 0.5f), cellH * (i / 3 + 0.5f), radius, paint);
        }
    }
}
