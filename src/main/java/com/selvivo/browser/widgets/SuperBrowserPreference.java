package com.selvivo.browser.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

/**
 * Settings row: a title (android:text) and, at the end, a switch (sbp_showSwitch) or a right
 * arrow. The row takes the clicks; the switch only shows and reports the checked state.
 */
public class SuperBrowserPreference extends LinearLayout {
    private final TextView titleView;
    private final Switch switchView;
    private final ImageView arrowView;

    public SuperBrowserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widgets_super_browser_preference, this, true);
        titleView = (TextView) findViewById(R.id.preference_title);
        switchView = (Switch) findViewById(R.id.preference_switch);
        arrowView = (ImageView) findViewById(R.id.preference_arrow);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperBrowserPreference);
        titleView.setText(a.getText(R.styleable.SuperBrowserPreference_android_text));
        boolean showSwitch = a.getBoolean(R.styleable.SuperBrowserPreference_sbp_showSwitch, false);
        a.recycle();
        switchView.setVisibility(showSwitch ? VISIBLE : GONE);
        arrowView.setVisibility(showSwitch ? GONE : VISIBLE);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setRightArrowColor(int color) {
        arrowView.setColorFilter(color);
    }
}
