/*
 * A text view that paints a filled circle behind its text, centered horizontally near the top
 * edge. The circle has a radius of 20dp, and its top sits at topOffset, which setPortrait sets to
 * 10dp in portrait and 8dp otherwise. Colors and the paint are resolved once in the constructor
 * through initResources.
 */
package com.selvivo.browser.widgets.optionmenu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.UiUtils;

public class TwoStateTextView extends TextView {
    private int styleType = 0;
    private int circleColor;
    private int whiteTextColor;
    private int normalTextColor;
    private int selectIconColor;
    private Resources mResources;
    private Paint paint;
    /**
     * Distance in pixels from the view's top to the top of the circle. It stays 0 until
     * setPortrait is called.
     */
    private int topOffset;
    private int circleRadius;
    private int nightSummaryTextColor;
    private Context context;

    public void setPortrait(boolean z) {
        if (z) {
            this.topOffset = UiUtils.dp2px(this.context, 10.0f);
        } else {
            this.topOffset = UiUtils.dp2px(this.context, 8.0f);
        }
    }

    public TwoStateTextView(Context cxt, AttributeSet attr) {
        super(cxt, attr);
        this.context = cxt;
        TypedArray a = cxt.obtainStyledAttributes(attr, R.styleable.TwoStateTextViewType);
        // Reads the first attribute of the TwoStateTextViewType styleable, defaulting to 0. The
        // TypedArray is recycled right after, as the platform requires.
        this.styleType = a.getInteger(0, 0);
        a.recycle();
        initResources();
    }

    private void initResources() {
        this.mResources = getResources();
        this.normalTextColor = this.mResources.getColor(R.color.menu_normal_text_color);
        this.nightSummaryTextColor = this.mResources.getColor(R.color.night_summary_text_color);
        this.whiteTextColor = this.mResources.getColor(R.color.default_white_text_color);
        this.selectIconColor = this.mResources.getColor(R.color.menu_icon_select_color);
        this.circleRadius = UiUtils.dp2px(getContext(), 20.0f);
        this.paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.circleColor);
        // The circle's center is at half the measured width and at topOffset + radius. In portrait
        // that puts it 30dp below the top, 10dp plus 20dp. It is drawn before super.onDraw so the
        // text paints on top of it.
        canvas.drawCircle((float) (getMeasuredWidth() / 2), (float) (this.topOffset + this.circleRadius), (float) this.circleRadius, this.paint);
        super.onDraw(canvas);
    }
}
