package com.inmobi.sdk;

import android.content.Context;

/**
 * Plain stand-in for the InMobi ad SDK's set-up: it keeps the account id; the stand-in fetches
 * nothing.
 */
public class InMobiSdk {
    private static String accountId;

    public static void init(Context context, String account) {
        accountId = account;
    }
}
