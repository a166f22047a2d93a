package com.baidu.mobads;

import android.content.Context;

/**
 * Plain stand-in for the Baidu ad SDK's set-up (its init, under the name the app calls it by):
 * it keeps the app key; the stand-in fetches nothing.
 */
public class c_2 {
    private static String appKey;

    public static void a(Context context, String key) {
        appKey = key;
    }
}
