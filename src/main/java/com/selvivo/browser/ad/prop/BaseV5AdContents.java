/*
 * Holds one String constant per ad position and setting, each named prefix, then position number,
 * then setting, such as the enable flag of position 10. The class has no behaviour of its own.
 * PrefixedPropConfig instantiates it and reads every field whose name contains the prefix, keying
 * each value by the field name. That value is then used as the lookup key in ConfigStore. Renaming
 * a field therefore breaks its lookup without any error, and the caller's default is used instead.
 */
package com.selvivo.browser.ad.prop;

import android.support.annotation.Keep;

/**
 * Keys per ad position. They are read by reflection, matched on the field name prefix.
 */
@Keep
public class BaseV5AdContents {
    /**
     * Positions 1 to 11 and 13 each have an impression-interval key, a show-cap key and an enable
     * key. A setting with no field here always falls back to the getter's default.
     */
    public static final String APUS_BROWSER_1_IMPRESS_INTERVAL = "3PbzTvO";
    public static final String APUS_BROWSER_1_AD_MAX_SHOW_NUM = "xP1nAFR";
    public static final String APUS_BROWSER_1_ENABLE = "lajVfsk";
    public static final String APUS_BROWSER_2_IMPRESS_INTERVAL = "0oI6p1";
    public static final String APUS_BROWSER_2_AD_MAX_SHOW_NUM = "JHnlFmc";
    public static final String APUS_BROWSER_2_ENABLE = "YPHiOR9";
    public static final String APUS_BROWSER_3_IMPRESS_INTERVAL = "TP3V7yZ";
    public static final String APUS_BROWSER_3_AD_MAX_SHOW_NUM = "vh5Csq";
    public static final String APUS_BROWSER_3_ENABLE = "6cb7NX";
    public static final String APUS_BROWSER_4_IMPRESS_INTERVAL = "TIzxeC";
    public static final String APUS_BROWSER_4_AD_MAX_SHOW_NUM = "PT0Qe8";
    public static final String APUS_BROWSER_4_ENABLE = "jIM3yl";
    public static final String APUS_BROWSER_5_IMPRESS_INTERVAL = "Pa7VTrx";
    public static final String APUS_BROWSER_5_AD_MAX_SHOW_NUM = "CaePBfW";
    public static final String APUS_BROWSER_5_ENABLE = "PGHc6oW";
    public static final String APUS_BROWSER_6_IMPRESS_INTERVAL = "T1g80g";
    public static final String APUS_BROWSER_6_AD_MAX_SHOW_NUM = "dHFcxLO";
    public static final String APUS_BROWSER_6_ENABLE = "ZaB7qqf";
    public static final String APUS_BROWSER_7_IMPRESS_INTERVAL = "4PXHwgd";
    public static final String APUS_BROWSER_7_AD_MAX_SHOW_NUM = "ca5zCzS";
    public static final String APUS_BROWSER_7_ENABLE = "jGVyJsW";
    public static final String APUS_BROWSER_8_IMPRESS_INTERVAL = "Ds6hwR";
    public static final String APUS_BROWSER_8_AD_MAX_SHOW_NUM = "PG1dkv1";
    public static final String APUS_BROWSER_8_ENABLE = "raJxhWU";
    public static final String APUS_BROWSER_9_IMPRESS_INTERVAL = "lPldmg3";
    public static final String APUS_BROWSER_9_AD_MAX_SHOW_NUM = "X1DbRd";
    public static final String APUS_BROWSER_9_ENABLE = "6G2v9Aw";
    /**
     * Position 10 is the only position with a webpage-interval key. It is also one of five
     * positions, with 12, 14, 18 and 19, that have a staged-interval key.
     */
    public static final String APUS_BROWSER_10_IMPRESS_INTERVAL = "dHyk8h8";
    public static final String APUS_BROWSER_10_WEBPAGE_INTERVAL = "WDSDdX";
    public static final String APUS_BROWSER_10_AD_MAX_SHOW_NUM = "plZZsR";
    public static final String APUS_BROWSER_10_STAGE_IMPRESS_INTERVAL = "eHaGc4E";
    public static final String APUS_BROWSER_10_ENABLE = "Rorw55";
    public static final String APUS_BROWSER_11_IMPRESS_INTERVAL = "zGTVdlj";
    public static final String APUS_BROWSER_11_AD_MAX_SHOW_NUM = "XaSqMta";
    public static final String APUS_BROWSER_11_ENABLE = "6Htr0Yg";
    /**
     * Positions 12 and 14 have no plain impression-interval key, so getImpressInterval and
     * getImpressIntervalDefault return their defaults for them.
     */
    public static final String APUS_BROWSER_12_AD_MAX_SHOW_NUM = "oHZrznY";
    public static final String APUS_BROWSER_12_STAGE_IMPRESS_INTERVAL = "fHwkCj6";
    public static final String APUS_BROWSER_12_ENABLE = "MGTKdT0";
    public static final String APUS_BROWSER_13_IMPRESS_INTERVAL = "AeMrG5";
    public static final String APUS_BROWSER_13_AD_MAX_SHOW_NUM = "6HTRdZ4";
    public static final String APUS_BROWSER_13_ENABLE = "ga2EeYf";
    public static final String APUS_BROWSER_14_AD_MAX_SHOW_NUM = "2ah3MNZ";
    public static final String APUS_BROWSER_14_STAGE_IMPRESS_INTERVAL = "e2e3AE";
    public static final String APUS_BROWSER_14_ENABLE = "0PQX0PT";
    /**
     * No fields exist for positions 15 to 17, so any read for those positions returns its default.
     */
    public static final String APUS_BROWSER_18_AD_MAX_SHOW_NUM = "lHNX1S9";
    public static final String APUS_BROWSER_18_STAGE_IMPRESS_INTERVAL = "1aEIJC1";
    public static final String APUS_BROWSER_18_ENABLE = "wa6QGkN";
    /**
     * Position 19 has no stored-cap fallback here; when its cap is unset, getMaxShowNum gives it 3
     * shows.
     */
    public static final String APUS_BROWSER_19_AD_MAX_SHOW_NUM = "saEhZen";
    public static final String APUS_BROWSER_19_STAGE_IMPRESS_INTERVAL = "qOWP8p";
    public static final String APUS_BROWSER_19_ENABLE = "0GG4JTm";
}
