/*
 * Keeps a per-host ad tally in the website_ads_info table, keyed by an int host hash the caller
 * supplies. recordWebsiteAds reads the current count, then inserts a row when none exists or
 * writes the sum back. queryTopWebsites returns up to 50 hosts with the highest counts. Methods
 * return null, false or a sentinel instead of throwing when the resolver is null or the provider
 * fails.
 */
package com.selvivo.browser.adblock;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import unnamed.CloseUtils;

public class WebsiteAdsDao {

    private static final String TAG = "com.selvivo.browser.adblock.u";
    public static final Uri websiteAdsUri = Uri.parse("content://com.shenyou.mobile.provider.download2/website_ads_info");
    /**
     * Only ads_count is fetched when checking a single host's count.
     */
    private static final String[] PROJECTION = {"ads_count"};

    public static List<WebsiteAdsInfo> queryTopWebsites(ContentResolver resolver) {
        if (resolver == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Sorted by count descending, so stopping at 50 keeps the top hosts. An empty table
            // yields an empty list, while a null cursor or an error yields null.
            cursor = resolver.query(websiteAdsUri, null, null, null, "ads_count DESC");
            if (cursor != null) {
                List<WebsiteAdsInfo> websiteAdsInfos = new ArrayList<>(50);
                while (cursor.moveToNext()) {
                    WebsiteAdsInfo websiteAdsInfo = new WebsiteAdsInfo();
                    websiteAdsInfo.adsCount = cursor.getInt(cursor.getColumnIndex("ads_count"));
                    websiteAdsInfo.websiteUrlHost = cursor.getString(cursor.getColumnIndex("website_url_host"));
                    websiteAdsInfo.urlHostHash = cursor.getInt(cursor.getColumnIndex("url_host_hash"));
                    websiteAdsInfos.add(websiteAdsInfo);
                    if (websiteAdsInfos.size() == 50) {
                        break;
                    }
                }
                return websiteAdsInfos;
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return null;
    }

    public static boolean clearWebsiteAds(ContentResolver resolver) {
        if (resolver == null) {
            return false;
        }
        try {
            // delete returns the number of removed rows, so any result other than -1 counts as
            // success, including 0 for an empty table.
            if (resolver.delete(websiteAdsUri, null, null) != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean recordWebsiteAds(ContentResolver resolver, WebsiteAdsInfo websiteAdsInfo) {
        if (resolver == null || websiteAdsInfo == null) {
            return false;
        }

        // A result of -1 means no row for this hash, so the first record stores its count as
        // given, e.g. 3, and a later record of 2 updates the row to 5. A failed query returns 0,
        // so the update then stores only the new count.
        int queryAdsCounts = queryAdsCount(resolver, websiteAdsInfo.urlHostHash);
        if (queryAdsCounts == -1) {
            insertWebsiteAds(resolver, websiteAdsInfo);
            return true;
        }

        queryAdsCounts += websiteAdsInfo.adsCount;
        // update returns the number of rows changed, so 0 matches still counts as success; only a
        // thrown exception gives false.
        if (updateAdsCount(resolver, queryAdsCounts, websiteAdsInfo.urlHostHash) != -1) {
            return true;
        }

        return false;
    }

    private static int updateAdsCount(ContentResolver resolver, int queryAdsCounts, int urlHostHash) {
        try {
            ContentValues value = new ContentValues();
            value.put("ads_count", queryAdsCounts);
            return resolver.update(websiteAdsUri, value, "url_host_hash=" + urlHostHash, null);
        } catch (Exception e) {
            return -1;
        }
    }

    private static void insertWebsiteAds(ContentResolver resolver, WebsiteAdsInfo websiteAdsInfo) {
        try {
            ContentValues value = new ContentValues();
            value.put("ads_count", websiteAdsInfo.adsCount);
            value.put("website_url_host", websiteAdsInfo.websiteUrlHost);
            value.put("url_host_hash", websiteAdsInfo.urlHostHash);
            resolver.insert(websiteAdsUri, value);
        } catch (Exception e) {
        }
    }

    private static int queryAdsCount(ContentResolver resolver, int urlHostHash) {
        try {
            int adsCounts = -1;
            Cursor cursor = resolver.query(websiteAdsUri, PROJECTION, "url_host_hash = " + urlHostHash, null, null);
            if (cursor != null && cursor.moveToNext()) {
                adsCounts = cursor.getInt(cursor.getColumnIndex("ads_count"));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return adsCounts;
        } catch (Exception e) {
            return 0;
        }
    }
}
