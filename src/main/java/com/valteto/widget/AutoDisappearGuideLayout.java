package com.valteto.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.utils.SPUtils;

import unnamed.VideoGuideResources;

/**
 * Overlay that shows a guide at most once, hides itself after a delay, and disappears on any
 * touch.
 */
public class AutoDisappearGuideLayout extends RelativeLayout {

    private HideRunnable mHideRunnable = new HideRunnable();

    /**
     * Milliseconds before the automatic hide; it is read when show() posts, so setDuration only
     * affects later shows.
     */
    private int duration = 5000;

    public AutoDisappearGuideLayout(Context context) {
        this(context, null);
    }

    public AutoDisappearGuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoDisappearGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(VideoGuideResources.LayoutResources.gsy_play_fullscreen_guide_layout, this);
    }

    public void show() {
       // The preference reads -1 until the first show stores 1, so every later call does nothing.
       int flag = (int) SPUtils.get(getContext(), "news_video_fullscreen_guide_tag", -1);
        if (flag == -1) {
            setVisible(VISIBLE);
            // Drops any pending hide so the timer counts from this call, not from an earlier one.
            removeCallbacks(mHideRunnable);
            postDelayed(mHideRunnable, duration);
            SPUtils.put(getContext(), "news_video_fullscreen_guide_tag", 1);
        }
    }

    public void hide() {
        setVisible(GONE);
        removeCallbacks(mHideRunnable);
    }

    public void setVisible(int visible) {
        setVisibility(visible);
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        hide();
        return true;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to portrait hides the guide at once and cancels its pending hide.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            hide();
        }
    }

    //设置后面控件不能获取焦点
    private void request() {
        setFocusable(false);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private class HideRunnable implements Runnable {

        @Override
        public void run() {
            setVisible(GONE);
        }
    }

}
