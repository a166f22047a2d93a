/*
 * Process-wide debounce: one lazily created shared instance rejects clicks that arrive within 500
 * ms of the last accepted click.
 */
package com.selvivo.browser.bookmark;

public class ClickThrottle {

    private static ClickThrottle instance;
    private final long intervalMillis;
    private long lastClickTime;

    private ClickThrottle() {
        lastClickTime = 0;
        intervalMillis = 500;
    }

    public static synchronized ClickThrottle getInstance() {
        if (instance == null) {
            instance = new ClickThrottle();
        }
        return instance;
    }

    public boolean isRapidClick() {
        boolean rapid = false;
        long now = System.currentTimeMillis();
        // Rejected clicks leave lastClickTime unchanged, so clicks at 1000, 1300 and 1600 ms give
        // accept, reject, accept.
        if (Math.abs(now - lastClickTime) < intervalMillis) {
            rapid = true;
        } else {
            lastClickTime = now;
        }
        return rapid;
    }
}
