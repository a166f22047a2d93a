package com.qq.e.ads.nativ;

import android.view.View;

import com.qq.e.ads.ContentAdType;

import java.util.List;

/**
 * Stand-in for the Tencent GDT ad SDK's native (media) ad (not rebuilt): its texts and images,
 * its exposure and click reports, and its video calls.
 */
public interface NativeMediaADData {
    ContentAdType getType();

    String getTitle();

    String getDesc();

    String getImgUrl();

    String getIconUrl();

    List<String> getImgList();

    boolean isAPP();

    boolean isVideoAD();

    boolean isVideoLoaded();

    void onExposured(View view);

    void onClicked(View view);

    void bindView(MediaView mediaView, boolean enabled);

    void play();

    void preLoadVideo();
}
