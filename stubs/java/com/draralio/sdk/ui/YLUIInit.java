package com.draralio.sdk.ui;

import android.app.Application;

/**
 * Stand-in for the video content SDK's set-up builder (not rebuilt): it keeps the application
 * and the access credentials it is given, and build() makes them the current set-up.
 */
public class YLUIInit {

    private static final YLUIInit INSTANCE = new YLUIInit();
    private static boolean built;

    private Application application;
    private String accessKey;
    private String accessToken;

    public static YLUIInit getInstance() {
        return INSTANCE;
    }

    public YLUIInit setApplication(Application application) {
        this.application = application;
        return this;
    }

    public YLUIInit setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public YLUIInit setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public void build() {
        built = application != null;
    }
}
