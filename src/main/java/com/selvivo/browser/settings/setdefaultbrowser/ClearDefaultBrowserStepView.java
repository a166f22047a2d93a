package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;

/**
 * Guide step shown when another browser is the default: its defaults must be cleared first. The
 * button hands off to the listener, which opens that browser's app settings.
 */
public class ClearDefaultBrowserStepView extends FrameLayout {
    private ClearStepClickListener listener;

    public interface ClearStepClickListener {
        void onClearStepClick(boolean isClickShowMore);
    }

    public ClearDefaultBrowserStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.step_view_set_default_clear, this, true);
        findViewById(R.id.tv_goto_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClearStepClick(false);
                }
            }
        });
    }

    public void setOnDefaultBrowserClick(ClearStepClickListener listener) {
        this.listener = listener;
    }

    /** Where the guide was opened from; this step logs nothing with it, so it is not kept. */
    public void setFromSource(int source) {
    }
}
