/*
 * Inflates a fixed layout into this linear layout once, at construction, and keeps its title and
 * image views so that callers can fill them in afterwards.
 */
package com.selvivo.browser.videodownload;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

public class HowToDownloadView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;

    public HowToDownloadView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this view as the root attaches the inflated children directly to it, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_how_to_download, this);
        titleView = (TextView) findViewById(R.id.how_to_download_title);
        imageView = (ImageView) findViewById(R.id.how_to_download_image);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

}
