package com.draralio.sdk.ui;

import android.app.Application;

import com.draralio.sdk.YLInit;

/**
 * Stand-in for the video content SDK's set-up builder (not rebuilt): build() hands the application
 * and the access key to the SDK's set-up (YLInit) for its user binding; it starts nothing else,
 * and nothing reads the access token.
 */
public class YLUIInit {

    private static final YLUIInit INSTANCE = new YLUIInit();

    private Application application;
    private String accessKey;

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
        return this;
    }

    public void build() {
        YLInit.getInstance().init(application, accessKey);
    }
}
