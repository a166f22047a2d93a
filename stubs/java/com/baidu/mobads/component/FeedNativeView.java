package com.baidu.mobads.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BaiduNativeAdData;

/**
 * Plain stand-in for the Baidu ad SDK's feed ad view: it shows the ad's title and description.
 */
public class FeedNativeView extends LinearLayout {
    private final TextView title;
    private final TextView description;

    public FeedNativeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        description = new TextView(context);
        addView(title);
        addView(description);
    }

    public void setAdData(BaiduNativeAdData data) {
        title.setText(data.getTitle());
        description.setText(data.getDescription());
    }
}
