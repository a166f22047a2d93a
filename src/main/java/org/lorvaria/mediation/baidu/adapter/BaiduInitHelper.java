/*
 * Initializes the Baidu SDK once, guarded by isInit. It finds an app key from HulkAdConfig, falls
 * back to the manifest meta-data, and passes the key with the context to c_2.a.
 */
package org.lorvaria.mediation.baidu.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.c_2;

import unnamed.HulkAdConfig;
import unnamed.ManifestMetaReader;

/**
 * Class for initialize the Baidu AD SDK.
 *
 */
public class BaiduInitHelper {
    private final static String TAG = "Hulk.BaiduInitHelper";

    private static final boolean DEBUG = false;

    public static boolean isInit = false;

    private static String appKey;

    public synchronized static void init(Context context) {
        if (isInit) {
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            try {
                appKey = HulkAdConfig.getInstance(context).getBaiduAppKey();
                if (TextUtils.isEmpty(appKey)) {
                    appKey = ManifestMetaReader.readMetaData(context, "com.baidu.sdk.appkey");
                }
            } catch (Exception e) {
            }
        }

        // With no key from either source, isInit stays false and the method returns, so a later
        // call looks for the key again.
        if (TextUtils.isEmpty(appKey)) return;

        c_2.a(context, appKey);
        isInit = true;
    }

}
