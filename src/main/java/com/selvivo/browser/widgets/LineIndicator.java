package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selvivo.browser.R;

/**
 * Scroll indicator of the tab cards: a track with a thumb one card wide that sits at the current
 * scroll progress.
 */
public class LineIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int total = 1;
    private boolean nightMode;
    private boolean incognito;

    public LineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places the thumb on card {@code position} of {@code total}.
     */
    public void updatePosition(int position, int total, boolean nightMode, boolean incognito) {
        this.nightMode = nightMode;
        this.incognito = incognito;
        setProgress(total > 1 ? (float) position / (total - 1) : 0f, total);
    }

    /**
     * Progress runs from 0 (first card) to 1 (last card).
     */
    public void setProgress(float progress, int total) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        this.total = Math.max(1, total);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean dark = nightMode || incognito;
        int width = getWidth();
        paint.setColor(getResources().getColor(dark ? R.color.widgets_night_track_color : R.color.widgets_track_color));
        canvas.drawRect(0, 0, width, getHeight(), paint);
        float thumb = width / (float) total;
        float left = progress * (width - thumb);
        paint.setColor(getResources().getColor(dark ? R.color.widgets_night_text_color : R.color.widgets_accent_color));
        canvas.drawRect(left, 0, left + thumb, getHeight(), paint);
    }
}
