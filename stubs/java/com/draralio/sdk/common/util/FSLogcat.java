package com.draralio.sdk.common.util;

import android.util.Log;

/** Stand-in for the YL SDK's logger. */
public class FSLogcat {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
