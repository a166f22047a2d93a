package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selvivo.browser.R;

/**
 * Three dots; while loading, the highlighted dot moves one place every 300 ms.
 */
public class PointLoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int highlighted;
    private boolean loading;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            highlighted = (highlighted + 1) % 3;
            invalidate();
            postDelayed(this, 300);
        }
    };

    public PointLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.widgets_accent_color));
    }

    public void startLoading() {
        if (!loading) {
            loading = true;
            post(step);
        }
    }

    public void stopLoading() {
        loading = false;
        removeCallbacks(step);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getHeight() / 2f, getWidth() / 10f);
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(i == highlighted ? 255 : 90);
            canvas.drawCircle(getWidth() / 2f + (i - 1) * 3 * radius, getHeight() / 2f, radius, paint);
        }
    }
}
