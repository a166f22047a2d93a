package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inmobi.ads.listeners.NativeAdEventListener;

/**
 * Plain stand-in for the InMobi ad SDK's native ad: it fetches nothing; load answers on the main
 * thread with a plain ad built from the request, whose view shows a text naming the placement. A
 * tap on it counts as the user leaving for the ad.
 */
public class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setDownloaderEnabled(boolean enabled) {
        // The stand-in's ads download nothing.
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                }
            }
        });
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        TextView view = new TextView(context);
        view.setText("InMobi ad for placement " + placementId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserWillLeaveApplication(InMobiNative.this);
                }
            }
        });
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
