package com.selvivo.browser.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;

import com.selvivo.browser.R;

/**
 * The browser's on/off switch: a platform Switch whose thumb and track follow night mode.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNightMode(false);
    }

    public void setNightMode(boolean nightMode) {
        int on = getResources().getColor(nightMode ? R.color.widgets_night_accent_color : R.color.widgets_accent_color);
        int off = getResources().getColor(nightMode ? R.color.widgets_night_track_color : R.color.widgets_track_color);
        ColorStateList tint = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{on, off});
        setThumbDrawable(tinted(getThumbDrawable(), tint));
        setTrackDrawable(tinted(getTrackDrawable(), tint));
    }

    private static Drawable tinted(Drawable drawable, ColorStateList tint) {
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrapped, tint);
        return wrapped;
    }
}
