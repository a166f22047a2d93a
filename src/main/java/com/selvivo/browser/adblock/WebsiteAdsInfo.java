/*
 * Holds one host's ad count, host string and host hash for WebsiteAdsDao.
 */
package com.selvivo.browser.adblock;

public class WebsiteAdsInfo {
    public int adsCount;
    public String websiteUrlHost;
    public int urlHostHash;
}
