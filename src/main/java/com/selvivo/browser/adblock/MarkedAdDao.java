/*
 * Stores per-host ad-marking rules and blocked-ad counters in a content provider table, keyed by
 * the host string's hashCode widened to long. saveRuleAndCount looks up the host row through
 * queryRuleItem. It then inserts a new row, appends the rule after a comma, or leaves the row
 * alone, and afterwards rescans every row to report the total rule count through countRules.
 * fetchRuleItem wraps one host's comma-joined rules in brackets so they read as a list. Most
 * provider errors are swallowed, so callers get zero, null or no change instead of an exception.
 */
package com.selvivo.browser.adblock;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selvivo.browser.download.DownloadDataManager;

import unnamed.CloseUtils;

public class MarkedAdDao {

    /**
     * Same provider authority as WebsiteAdsDao; only the table path differs.
     */
    public static final Uri markedAdUri = Uri.parse("content://com.shenyou.mobile.provider.download2/marked_ad_info");

    public static void saveRuleAndCount(ContentResolver resolver, PageAdRecord adRecord, MarkedAdCountCallback callback) {
        // The int hashCode is widened to long to match the stored page_url_host_hash, so two hosts
        // with equal hashCodes map to the same row.
        long hash = adRecord.host.hashCode();
        String existRuleItem = queryRuleItem(resolver, hash, adRecord.ruleItem);
        // Null means no row for this host, a null ruleItem or a failed query, and each case
        // inserts a fresh row whose blocked count starts at 0.
        if (existRuleItem == null) {
            try {
                ContentValues value = new ContentValues();
                value.put("page_url_host", adRecord.host);
                value.put("page_url_host_hash", hash);
                value.put("rule_item", adRecord.ruleItem);
                value.put("block_ad_count", 0);
                resolver.insert(markedAdUri, value);
            } catch (Exception ignored) {
            }
        } else if (!TextUtils.equals(existRuleItem, "exist")) {
            // The row exists but lacks this rule, so it is appended after a comma: "{a}" plus
            // "{b}" becomes "{a},{b}". The "exist" result skips any write.
            ContentValues value = new ContentValues();
            value.put("rule_item", existRuleItem + "," + adRecord.ruleItem);
            String where = "page_url_host_hash = " + hash;
            resolver.update(markedAdUri, value, where, null);
        }

        // The total is recounted over every host row after the write above rather than kept as a
        // running sum; if the query fails, the callback still receives whatever was summed so far,
        // possibly 0.
        int adCount = 0;
        Cursor cursor = null;
        try {
            cursor = queryAll(resolver);
            if (cursor != null && cursor.getCount() > 0) {
                int index = cursor.getColumnIndex("rule_item");
                while (cursor.moveToNext()) {
                    adCount += countRules(cursor.getString(index));
                }
            }
        } catch (Exception ignored) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        if (callback != null) {
            callback.onCountChanged(adCount);
        }
    }

    /**
     * Counts rules by counting '{' characters, so "{a},{b}" gives 2 and null gives 0.
     */
    static int countRules(String ruleItem) {
        if (ruleItem == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0, ruleItemLength = ruleItem.length(); i < ruleItemLength; i++) {
            if (ruleItem.charAt(i) == '{') {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds the record's blockAdCount to the host's stored counter by reading and then updating,
     * e.g. stored 4 plus 3 writes 7; when no row exists for the host nothing is written.
     */
    public static void addBlockedAdCount(ContentResolver resolver, PageAdRecord adRecord) {
        long hash = adRecord.host.hashCode();
        Cursor cursor = null;
        try {
            cursor = queryByHash(resolver, hash);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int count = cursor.getInt(cursor.getColumnIndex("block_ad_count"));
                count += adRecord.blockAdCount;
                ContentValues value = new ContentValues();
                value.put("block_ad_count", count);
                String where = "page_url_host_hash = " + hash;
                resolver.update(markedAdUri, value, where, null);
            }
        } catch (Exception ignored) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns "exist" when the stored text already contains ruleItem as a substring, otherwise the
     * stored text; returns null when there is no row, ruleItem is null or the query fails. Only
     * the first matching row is read.
     */
    private static String queryRuleItem(ContentResolver resolver, long hash, String ruleItem) {
        Cursor cursor = null;
        try {
            cursor = queryByHash(resolver, hash);
            if (cursor != null && cursor.getCount() > 0 && ruleItem != null) {
                cursor.moveToFirst();
                String existRuleItem = cursor.getString(cursor.getColumnIndex("rule_item"));
                // "exist" marks a rule that is already stored for this host
                return (existRuleItem != null && existRuleItem.contains(ruleItem)) ? "exist" : existRuleItem;
            }
        } catch (Exception ignored) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return null;
    }

    private static Cursor queryByHash(ContentResolver resolver, long hash) {
        String where = "page_url_host_hash = " + hash;
        return resolver.query(markedAdUri, null, where, null, null);
    }

    public static Cursor queryAll(ContentResolver resolver) {
        return resolver.query(markedAdUri, null, null, null, "page_url_host ASC");
    }

    /**
     * Removes the row for this host hash; provider failures are ignored.
     */
    public static void deleteByHash(ContentResolver resolver, long hash) {
        try {
            String where = "page_url_host_hash=" + hash;
            resolver.delete(markedAdUri, where, null);
        } catch (Exception ignored) {

        }
    }

    /**
     * For the first row matching the host hash, delivers "[" + stored rules + "]", e.g.
     * "[{a},{b}]". It delivers null when there is no row or the query throws, including for a null
     * host. The callback runs in finally, so it fires on every path, on the calling thread.
     */
    public static void fetchRuleItem(ContentResolver resolver, String host, DownloadDataManager.ResultCallback callback) {
        Cursor cursor = null;
        String result = null;
        try {
            String where = "page_url_host_hash = " + host.hashCode();
            cursor = resolver.query(markedAdUri, null, where, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                int index = cursor.getColumnIndex("rule_item");
                result = "[";
                cursor.moveToFirst();
                result += cursor.getString(index);
                result += "]";
            }
        } catch (Exception ignored) {

        } finally {
            CloseUtils.closeQuietly(cursor);
            if (callback != null) {
                callback.onResult(result);
            }

        }
    }

    /**
     * Zeroes the blocked counter on every row but keeps the rules; provider exceptions are not
     * caught here.
     */
    public static void resetBlockedCounts(ContentResolver resolver) {
        ContentValues value = new ContentValues();
        value.put("block_ad_count", 0);
        resolver.update(markedAdUri, value, null, null);
    }
}
