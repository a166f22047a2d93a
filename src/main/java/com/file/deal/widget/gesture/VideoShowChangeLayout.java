package com.file.deal.widget.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The overlay a swipe on the video shows: the icon of what changes (volume, brightness, seeking
 * back or forward) over a bar of its level. It hides itself a second after the last change.
 */
public class VideoShowChangeLayout extends LinearLayout {
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public VideoShowChangeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        imageView = new ImageView(context);
        addView(imageView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    /** The level in percent. */
    public void setProgress(int progress) {
        progressBar.setMax(100);
        progressBar.setProgress(progress);
    }

    public void updateSeekProgress(int max, int progress) {
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(hide);
        postDelayed(hide, 1000);
    }
}
