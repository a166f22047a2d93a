package com.selvivo.browser.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

/**
 * A screen's top bar: a back icon that closes the host activity and the title (android:text).
 * Views declared inside it in a layout follow the title.
 */
public class TitleBar extends LinearLayout {
    private final ImageView backIcon;
    private final TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.widgets_title_bar, this, true);
        backIcon = (ImageView) findViewById(R.id.iv_back_icon);
        titleView = (TextView) findViewById(R.id.title_bar_text);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleView.setText(a.getText(R.styleable.TitleBar_android_text));
        a.recycle();
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackIconColor(int color) {
        backIcon.setColorFilter(color);
    }
}
