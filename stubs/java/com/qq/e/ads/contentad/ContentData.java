package com.qq.e.ads.contentad;

import android.view.View;

import com.qq.e.ads.ContentAdType;

import java.util.List;

/**
 * Stand-in for the Tencent GDT ad SDK's content-feed item (not rebuilt): what the item shows, and
 * its exposure and click reports.
 */
public interface ContentData {
    ContentAdType getType();

    String getTitle();

    String getLabel();

    String getFrom();

    int getcommentNum();

    ContentType getContentType();

    List<String> getImages();

    boolean isBigPic();

    void onExpouse(View view);

    void onClick(View view);
}
