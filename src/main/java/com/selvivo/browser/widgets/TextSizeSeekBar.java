package com.selvivo.browser.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.selvivo.browser.R;

/**
 * Text size slider: a SeekBar with a small "A" at its start and a large "A" at its end.
 */
public class TextSizeSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public TextSizeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(getResources().getColor(R.color.widgets_text_color));
        int padding = (int) (28 * density);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        textPaint.setTextSize(12 * density);
        canvas.drawText("A", 8 * density, centerY + 4 * density, textPaint);
        textPaint.setTextSize(20 * density);
        canvas.drawText("A", getWidth() - 22 * density, centerY + 7 * density, textPaint);
    }
}
