package com.selvivo.browser.adblock;

import android.webkit.JavascriptInterface;

/**
 * The page scripts' bridge for marked ads (mark_ad.js, remove_marked_ad.js): the rule of an
 * element the user marked is kept for the page's site, and the marked elements removed on a later
 * visit are counted for the site and as blocked ads.
 */
public class AdBlockJavascriptInterface extends BaseAdBlockJsInterface {

    /** ruleItem is a JSON object that finds the marked element again. */
    @JavascriptInterface
    public void saveMarkedAd(String pageUrl, String ruleItem) {
        AdFilter.getInstance().download(pageUrl, ruleItem, mMarkedCallback);
    }

    @JavascriptInterface
    public void onMarkedAdsRemoved(String pageUrl, int count) {
        AdFilter.getInstance().downloadWithCategory(pageUrl, count);
        if (blockAdCompleteCallback != null) {
            blockAdCompleteCallback.onAdBlocked(pageUrl, count);
        }
    }
}
