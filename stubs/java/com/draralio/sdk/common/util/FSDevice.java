package com.draralio.sdk.common.util;

import com.draralio.sdk.YLInit;

/** Stand-in for the YL SDK's device and client facts: the client's access key. */
public class FSDevice {
    public static class Client {
        /** The access key given at set-up, null before it. */
        public static String getAccessKey() {
            return YLInit.getInstance().getAccessKey();
        }
    }
}
