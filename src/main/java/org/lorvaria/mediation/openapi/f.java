package org.lorvaria.mediation.openapi;

import unnamed.AdSizeType;

/**
 * Options of an interstitial request: the ad size and whether the app lays the ad out itself.
 */
public class f {
    AdSizeType sizeType;
    boolean customized;

    /** Builder of the interstitial options. */
    public static class a {
        private final f options = new f();

        public a(AdSizeType sizeType) {
            options.sizeType = sizeType;
        }

        public a a(boolean customized) {
            options.customized = customized;
            return this;
        }

        public f a() {
            return options;
        }
    }
}
