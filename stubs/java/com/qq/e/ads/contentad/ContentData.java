package com.qq.e.ads.contentad;

import android.view.View;

/**
 * Stand-in for the Tencent GDT ad SDK's content-feed item (not rebuilt): the app reports the
 * item's exposure and clicks through it.
 */
public interface ContentData {
    void onExpouse(View view);

    void onClick(View view);
}
