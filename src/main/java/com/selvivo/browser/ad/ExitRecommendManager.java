/*
 * Holds a shared, config-backed list of content ad holders and hands out the next one fit for the
 * exit recommendation: not of the plain AD type, not yet loaded, not big-picture, and with at
 * least three images. A cursor walks the list; setAds replaces the list and rewinds the cursor,
 * while addAds appends without moving it.
 */
package com.selvivo.browser.ad;

import android.content.Context;

import com.qq.e.ads.ContentAdType;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseConfig;
import unnamed.ContentAdHolder;
import unnamed.ContentAdItem;

public class ExitRecommendManager extends BaseConfig {
    final static String TAG = "com.selvivo.browser.ad.h";
    private static volatile ExitRecommendManager instance;

    private List<ContentAdHolder> ads;
    /**
     * The cursor stays on a returned ad, so repeated calls give the same ad until it stops
     * qualifying.
     */
    private int index;

    private ExitRecommendManager(Context context) {
        super(context, "juhe_exit_recommend.prop");
        ads = new ArrayList();
    }

    public static ExitRecommendManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ExitRecommendManager.class) {
                if (instance == null) {
                    instance = new ExitRecommendManager(context);
                }
            }
        }
        return instance;
    }

    public void setAds(List<ContentAdHolder> ads) {
        index = 0;
        this.ads.clear();
        this.ads.addAll(ads);
    }

    public void addAds(List<ContentAdHolder> ads) {
        this.ads.addAll(ads);
    }


    public ContentAdItem getNextAd() {
        int size = ads.size();
        if (size <= 0) {
            return null;
        }
        if (index >= size) {
            index = 0;
        }
        ContentAdItem ad = null;
        // The scan runs only to the end: with size 4, cursor 2 and only entry 0 fitting, it gives
        // null with cursor 4, and the next call wraps to 0 and returns entry 0.
        for (; index < size; index++) {
            ContentAdHolder holder = ads.get(index);
            boolean isContentAd = holder != null && holder.adType != ContentAdType.AD;
            if (isContentAd && !holder.loaded) {
                ContentAdItem adItem = (ContentAdItem) holder;
                if (!adItem.isBigPic()) {
                    List images = adItem.getImages();
                    int imageCount = images.size();
                    if (imageCount >= 3) {
                        ad = adItem;
                        break;
                    }
                }
            }
        }

        return ad;
    }

    public boolean isEnabled() {
        // True only for value 0; a missing key reads as 1, meaning off.
        return getInt("juhe_exit_recommend_switch", 1) == 0;
    }

}
