package com.selvivo.browser.homepage.homepage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The home's download-guide card: a tip with a button that opens the guide and one that closes
 * the card; the listener hears which.
 */
public class DownloadGuideView extends FrameLayout {

    public interface Listener {
        void onGuideDismissed();

        void onGuideOpened();
    }

    private Listener listener;

    // The mask bits select which arguments fall back to their defaults
    public DownloadGuideView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public DownloadGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.home_download_guide_card, this);
        findViewById(R.id.download_guide_open).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGuideOpened();
                }
            }
        });
        findViewById(R.id.download_guide_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGuideDismissed();
                }
            }
        });
    }

    public void setMdownloadGuideViewListenter(Listener listener) {
        this.listener = listener;
    }
}
