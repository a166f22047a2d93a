package com.draralio.sdk;

import android.app.Application;

/**
 * Stand-in for the YL content SDK's set-up (not rebuilt): keeps the application and the access
 * key that YLUIInit hands over, for the SDK's other stand-ins to read.
 */
public class YLInit {
    private static final YLInit INSTANCE = new YLInit();

    private Application application;
    private String accessKey;

    public static YLInit getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String accessKey) {
        this.application = application;
        this.accessKey = accessKey;
    }

    public Application getApplication() {
        return application;
    }

    public String getAccessKey() {
        return accessKey;
    }
}
