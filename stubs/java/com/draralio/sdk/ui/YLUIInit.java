package com.draralio.sdk.ui;

import android.app.Application;

/**
 * Stand-in for the video content SDK's set-up builder (not rebuilt): it takes the application and
 * the access credentials; with no SDK behind it, nothing reads them and build() starts nothing.
 */
public class YLUIInit {

    private static final YLUIInit INSTANCE = new YLUIInit();

    public static YLUIInit getInstance() {
        return INSTANCE;
    }

    public YLUIInit setApplication(Application application) {
        return this;
    }

    public YLUIInit setAccessKey(String accessKey) {
        return this;
    }

    public YLUIInit setAccessToken(String accessToken) {
        return this;
    }

    public void build() {
    }
}
