/*
 * Two update paths keyed by file name. sendUpdateFilename inserts the name under
 * key_update_filename into a content provider's update URI, so the process that owns that provider
 * is told of the change. It is synchronized on the class, so concurrent senders insert one at a
 * time. Any exception, such as a missing provider, is caught and dropped, and the caller gets no
 * signal. applyUpdate maps a name to the reload of the matching config or rule set and runs it on
 * the calling thread.
 */
package com.selvivo.browser.app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.selvivo.browser.ad.prop.AdPropConfig;
import com.selvivo.browser.adblock.AdBlockConfig;
import com.selvivo.browser.videodownload.VideoRuleIndex;
import com.selvivo.browser.videodownload.VideoRuleManager;
import com.selvivo.copy.CopyFloatManager;
import com.selvivo.launcher.search.CommercialSearchConfig;

import org.tercel.searchprotocol.lib.SearchProtocolConfig;

import unnamed.CommonConfig;
import unnamed.LockerConfig;
import unnamed.RemotePrefs;

public class UpdateHelper {
    public static final synchronized void sendUpdateFilename(Context context, String filename) {
        try {
            ContentValues values = new ContentValues();
            values.put("key_update_filename", filename);
            // Uses the application context, so the insert does not depend on the lifetime of
            // whatever context the caller passed.
            Context context2 = context.getApplicationContext();
            ContentResolver contentResovler = context2.getContentResolver();
            contentResovler.insert(Uri.parse(
                    "content://com.shenyou.mobile.processprovider/update"),
                    values);
        } catch (Exception e) {
        }
    }

    /**
     * Reloads the component that matches filename, and unmatched names do nothing.
     */
    public static final void applyUpdate(Context context, String filename) {
        if ("browser_common_new.prop".equals(filename)) {
            CommonConfig.getInstance(context).reload();
        } else if ("apus_ad.prop".equals(filename)) {
            AdPropConfig.reload(context);
        } else if ("v_r_i.dat".equals(filename)) {
            // This name re-runs VideoRuleIndex.init instead of calling a reload method.
            VideoRuleIndex.init(context);
        } else if ("s_p_global.prop".equals(filename)) {
            SearchProtocolConfig.getInstance(context).reload(context);
        } else if ("se_comercial.dat".equals(filename)) {
            CommercialSearchConfig.getInstance(context).reload();
        } else if ("browser_locker.prop".equals(filename)) {
            LockerConfig.getInstance(context).reload();
        } else if ("s_copy_float.prop".equals(filename)) {
            CopyFloatManager.getInstance(context).resetPrefs();
        } else if ("a_b_l.prop".equals(filename)) {
            AdBlockConfig.getInstance(context).reset();
            // Besides resetting AdBlockConfig, this stores 0 as the rules download time under
            // service_process_sp, clearing the record of when the rules were last fetched.
            RemotePrefs.putLong(context,"service_process_sp","sp_download_adb_rules_time",0L);
        } else if ("v_s_r.dat".equals(filename)) {
            VideoRuleManager.getInstance().reload(context);
        }
    }
}
