package com.selvivo.browser.privacy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy space's pattern lock pad: a 3 x 3 grid of dots drawn in the regular (untouched)
 * colour that ThemeManager sets to match the theme. A finger drawn across the dots picks them in
 * order; lifting it reports the pattern, the dots' indexes (0 to 8, row by row) as a string.
 */
public class SuperBrowserLockView extends View {

    /** Told of each finished pattern. */
    public interface OnPatternListener {
        void onPatternDetected(String pattern);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> cells = new ArrayList<>();
    private OnPatternListener listener;

    public SuperBrowserLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6f);
    }

    public void setRegularColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        cells.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cells.clear();
                // a dot under the first touch counts too
            case MotionEvent.ACTION_MOVE:
                int cell = cellAt(event.getX(), event.getY());
                if (cell >= 0 && !cells.contains(cell)) {
                    cells.add(cell);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!cells.isEmpty() && listener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int c : cells) {
                        pattern.append(c);
                    }
                    listener.onPatternDetected(pattern.toString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The dot whose touch circle (a third of a cell wide) holds the point, or -1. */
    private int cellAt(float x, float y) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        int col = (int) (x / cellW);
        int row = (int) (y / cellH);
        if (col < 0 || col > 2 || row < 0 || row > 2) {
            return -1;
        }
        float dx = x - cellW * (col + 0.5f);
        float dy = y - cellH * (row + 0.5f);
        float radius = Math.min(cellW, cellH) / 3f;
        return dx * dx + dy * dy <= radius * radius ? row * 3 + col : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        float radius = Math.min(cellW, cellH) / 8f;
        for (int i = 0; i < 9; i++) {
            float r = cells.contains(i) ? radius * 2 : radius;
            canvas.drawCircle(cellW * (i % 3 + 0.5f), cellH * (i / 3 + 0.5f), r, paint);
        }
        for (int i = 1; i < cells.size(); i++) {
            int from = cells.get(i - 1);
            int to = cells.get(i);
            canvas.drawLine(cellW * (from % 3 + 0.5f), cellH * (from / 3 + 0.5f),
                    cellW * (to % 3 + 0.5f), cellH * (to / 3 + 0.5f), paint);
        }
    }
}
