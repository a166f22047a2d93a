package org.lorvaria.mediation.openapi;

import unnamed.AdSizeType;

/**
 * Options of a native ad request: size, how many ads, timeout in seconds, whether the app lays
 * the ad out itself, and the video volume (0 = left to the ad).
 */
public class i {
    AdSizeType sizeType;
    int count = 1;
    int timeoutSeconds = 10;
    boolean customized;
    int videoVolume;

    /** Builder of the native options. */
    public static class a {
        private final i options = new i();

        public a(AdSizeType sizeType) {
            options.sizeType = sizeType;
        }

        public a a(int count) {
            options.count = count;
            return this;
        }

        public a b(int timeoutSeconds) {
            options.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public a a(boolean customized) {
            options.customized = customized;
            return this;
        }

        public a d(int videoVolume) {
            options.videoVolume = videoVolume;
            return this;
        }

        public i a() {
            return options;
        }
    }
}
