/*
 * Initializes the InMobi SDK with an account id taken from the ad config, or from manifest
 * meta-data when the config has none. initSdk is synchronized and sets initialized only after
 * InMobiSdk.init returns. Once init has succeeded, later calls return at once; if init throws, the
 * throw is swallowed and the flag stays false so a later call tries again.
 */
package org.lorvaria.mediation.inmobi.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.sdk.InMobiSdk;

import unnamed.BaseInterstitialAd;
import unnamed.HulkAdConfig;
import unnamed.ManifestMetaReader;

public class InmobiSdkHelper {
    public static boolean initialized;
    public static BaseInterstitialAd instance;
    private static String accountId;

    public static synchronized void initSdk(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (initialized) {
                return;
            }
            if (TextUtils.isEmpty(accountId)) {
                loadAccountId(context);
            }
            // If both sources are empty, accountId stays empty and is passed to the SDK as is.
            InMobiSdk.init(context, accountId);
            initialized = true;
        } catch (Throwable ignored) {

        }
    }

    // falls back to the manifest meta-data when the config has no account id
    private static void loadAccountId(Context context) {
        if (!TextUtils.isEmpty(accountId)) {
            return;
        }
        accountId = HulkAdConfig.getInstance(context).getInmobiAccountId();

        if (TextUtils.isEmpty(accountId)) {
            accountId = ManifestMetaReader.readMetaData(context, "com.inmobi.ads.account.id");
        }
    }

}
