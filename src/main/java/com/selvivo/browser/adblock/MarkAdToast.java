/*
 * A self-dismissing banner that reports how many ads were marked. When tapped, it opens
 * MarkedAdManageActivity, hides itself and logs a click event; its colors follow the night-mode
 * setting read when its views are set up.
 */
package com.selvivo.browser.adblock;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;

import unnamed.AutoDismissBanner;
import unnamed.EventTracker;

public class MarkAdToast extends AutoDismissBanner {

    private TextView toastText;
    private ImageView iconView;
    private ImageView arrowView;

    public MarkAdToast(@NonNull Activity activity) {
        super(activity);
    }

    /**
     * Night mode uses a fixed grey text color and 0.6 alpha on both images; day mode uses the
     * resource white and full alpha.
     */
    @Override
    protected void setupViews() {
        toastText = (TextView) findViewById(R.id.mark_ad_toast_tv);
        iconView = (ImageView) findViewById(R.id.mark_ad_toast_iv);
        arrowView = (ImageView) findViewById(R.id.mark_ad_toast_arrow);
        if (BrowserSettings.getInstance(getContext()).isNightMode()) {
            toastText.setTextColor(0xff56606c);
            iconView.setAlpha(0.6f);
            arrowView.setAlpha(0.6f);
        } else {
            toastText.setTextColor(getContext().getResources().getColor(R.color.default_white_text_color));
            iconView.setAlpha(1.0f);
            arrowView.setAlpha(1.0f);
        }
    }

    /**
     * Needs setupViews to have assigned toastText first. num fills the format argument of the
     * ads_mark string, and each call replaces the earlier click listener.
     */
    public void setMarkedAdNum(int num) {
        String markText = String.format(getContext().getResources().getString(R.string.ads_mark), num);
        toastText.setText(markText);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from this banner's Context.
                Intent intent = new Intent(getContext(), MarkedAdManageActivity.class);
                getContext().startActivity(intent);
                hide();
                EventTracker.trackName("click_ads_marked_toast");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_mark_ad_toast;
    }
}
