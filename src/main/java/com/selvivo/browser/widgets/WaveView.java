package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ripple of three circles that grow from the centre and fade, drawn while the wave runs.
 */
public class WaveView extends View {
    private static final long PERIOD = 1800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startWave() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stopWave() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < 3; i++) {
            float t = ((elapsed + i * PERIOD / 3) % PERIOD) / (float) PERIOD;
            paint.setAlpha((int) ((1 - t) * 255));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, t * maxRadius, paint);
        }
        postInvalidateOnAnimation();
    }
}
