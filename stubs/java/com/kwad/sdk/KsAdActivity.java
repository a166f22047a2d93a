package com.kwad.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the Kuaishou ad SDK's full-screen video page: it plays nothing; once on the
 * screen the video counts as started, a tap on the ad is a click, and closing it (close button or
 * back) ends the video and dismisses the page.
 */
public class KsAdActivity extends Activity {
    static final String EXTRA_AD = "extra_ks_ad";
    private static final Map<String, KsPlainAd> SHOWING = new HashMap<>();
    private static int sequence;

    private KsPlainAd ad;
    private boolean started;

    static synchronized String register(KsPlainAd ad) {
        String key = String.valueOf(++sequence);
        SHOWING.put(key, ad);
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (KsAdActivity.class) {
            ad = SHOWING.remove(getIntent().getStringExtra(EXTRA_AD));
        }
        if (ad == null) {
            finish();
            return;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        TextView close = text("\u00d7", 28);
        close.setGravity(Gravity.END);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        page.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        body.addView(text(ad.title(), 22));
        body.addView(text(ad.text(), 16));
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onClicked();
            }
        });
        page.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad != null && !started) {
            started = true;
            ad.onPlayStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.onClosed();
        }
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(Color.BLACK);
        view.setPadding(32, 32, 32, 32);
        return view;
    }
}
