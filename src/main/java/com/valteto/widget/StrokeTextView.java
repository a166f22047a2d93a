package com.valteto.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.VideoGuideResources;

/**
 * Draws an outline by rendering a second TextView with a stroke paint underneath this view's
 * filled text.
 */
public class StrokeTextView extends TextView {

    private TextView outlineTextView = null;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built from the same attrs and style so it picks up the same text styling; it is never
        // added to a parent.
        outlineTextView = new TextView(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, VideoGuideResources.StyleableResources.StrokeTextView);
        int strokeColor = ta.getColor(VideoGuideResources.StyleableResources.StrokeTextView_stroke_color, Color.WHITE);
        // Without the attribute the stroke is 2 pixels wide.
        float strokeWidth = ta.getDimension(VideoGuideResources.StyleableResources.StrokeTextView_stroke_width, 2f);
        ta.recycle();
        TextPaint tp = outlineTextView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(strokeColor);
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence text1 = outlineTextView.getText();
        // Copies the text only when it differs, so the outline follows setText without
        // invalidating on every measure.
        if (text1 == null || !text1.equals(getText())) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        // The outline has no parent, so it must be measured and laid out by hand with this view's
        // values.
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, so the filled text is painted over it and only the stroke edge shows.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
