/*
 * A dialog-style text button: a FrameLayout that inflates a shadowed wrapper around a TextView and
 * styles the text from XML attributes. It draws its own pressed look by swapping the TextView's
 * background and text color as touches arrive. onTouchEvent switches between the pressed and
 * normal states and fires the click on release, while setEnabled works through clickability and
 * alpha. The setters write to the inner TextView, so they rely on applyAttributes having run,
 * which every constructor does.
 */
package com.file.deal.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.file.deal.R;
import com.selvivo.browser.utils.UiUtils;

public class MaterialDialogButton extends FrameLayout {

    private TextView textView;
    private ShadowLayout shadowLayout;
    /**
     * A color of 0 means not set, in which case the TextView keeps the color from its layout; a
     * fully transparent color can't be chosen this way.
     */
    private int normalTextColor = 0;
    private int pressedTextColor = 0;
    private Drawable pressedDrawable;
    /**
     * Applied through setTextSize(float), so the value counts as sp; 0 or less keeps the layout's
     * size.
     */
    private float textSize = 0;
    private int minWidth;
    private boolean allCaps;
    private int horizontalPadding;
    private CharSequence text;

    public MaterialDialogButton(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public MaterialDialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public MaterialDialogButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialDialogButton);
            try {
                normalTextColor = typedArray.getColor(R.styleable.MaterialDialogButton_mdb_normal_text_color,
                        getResources().getColor(R.color.common_color_dialog_btn_txt));
                pressedTextColor = typedArray.getColor(R.styleable.MaterialDialogButton_mdb_pressed_text_color,
                        getResources().getColor(R.color.common_color_dialog_btn_txt_press));
                pressedDrawable = typedArray.getDrawable(R.styleable.MaterialDialogButton_mdb_pressed_color);
                text = typedArray.getText(R.styleable.MaterialDialogButton_mdb_text);
                // Stored as a plain float attribute, not a dimension, with a default of 14 that
                // ends up as 14sp.
                textSize = typedArray.getFloat(R.styleable.MaterialDialogButton_mdb_textSize, 14);
                minWidth = typedArray.getDimensionPixelOffset(R.styleable.MaterialDialogButton_mdb_minWidth, 0);
                horizontalPadding = typedArray
                        .getDimensionPixelOffset(R.styleable.MaterialDialogButton_mdb_text_horizontal_padding, 0);
                allCaps = typedArray.getBoolean(R.styleable.MaterialDialogButton_mdb_textAllCaps,false);
            } catch (Exception e) {
            } finally {
                typedArray.recycle();
            }
        }
        // Runs for the code-only constructor too, whose settings then keep their defaults of 0,
        // null or false.
        inflate(context, R.layout.view_mdb, this);
        shadowLayout = (ShadowLayout) findViewById(R.id.vShadow);
        shadowLayout.setShowShadow(false);
        textView = (TextView) findViewById(R.id.btn);
        textView.setAllCaps(allCaps);
        if (normalTextColor != 0) {
            textView.setTextColor(normalTextColor);
        }
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        // Without a pressed attribute the built-in rectangle drawable is used, so showPressedState
        // always has a drawable to apply.
        if (pressedDrawable == null) {
            pressedDrawable = getResources().getDrawable(R.drawable.bg_btn_dialog_rect);
        }
        if (textSize > 0) {
            textView.setTextSize(textSize);
        }
        if (minWidth > 0) {
            textView.setMinWidth(minWidth);
        } else {
            // Falls back to 88dp, e.g. 264px on a 3x-density screen.
            textView.setMinWidth(UiUtils.dp2px(context, 88.0f));
        }

        if (horizontalPadding > 0) {
            // Only the left and right padding change; the top and bottom keep the layout's values.
            textView.setPadding(horizontalPadding, textView.getPaddingTop(),
                    horizontalPadding, textView.getPaddingBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-clickable button still consumes every touch, so events don't reach views behind
        // it, and it shows no pressed state.
        if (!isClickable()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showPressedState();
                break;
            // ACTION_MOVE leaves the press as it is, so lifting the finger anywhere after a down
            // triggers performClick.
            case MotionEvent.ACTION_UP:
                showNormalState();
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                showNormalState();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    private void showPressedState() {
        textView.setBackgroundDrawable(pressedDrawable);
        if (pressedTextColor != 0) {
            textView.setTextColor(pressedTextColor);
        }
    }

    private void showNormalState() {
        // Clears the TextView background to transparent and restores the normal color when one is
        // set.
        textView.setBackgroundColor(Color.TRANSPARENT);
        if (normalTextColor != 0) {
            textView.setTextColor(normalTextColor);
        }
    }

    public void setText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only clicks and the text opacity change (20% when disabled); super.setEnabled is not
        // called, so the View's own enabled flag stays as it was.
        setClickable(enabled);
        if (enabled) {
            textView.setAlpha(1.0f);
        } else {
            textView.setAlpha(0.2f);
        }
    }

    public void setTextColor(int color) {
        // Also stored, so the color survives a press, because showNormalState reapplies
        // normalTextColor.
        normalTextColor = color;
        textView.setTextColor(color);
    }

    @Override
    public void setBackground(Drawable background) {
        // The View constructor can call setBackground for an XML background before textView
        // exists, so that one lands on the frame; later calls restyle the TextView instead.
        if (textView == null) {
            super.setBackground(background);
            return;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            textView.setBackground(background);
        }else {
            textView.setBackgroundDrawable(background);
        }
    }
}
