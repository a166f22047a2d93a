/*
 * Identifies the device maker and vendor ROM once, when the class loads. Static fields test
 * Build.MODEL, MANUFACTURER and BRAND with case-folded substring checks or exact matches. A second
 * static block runs "getprop" for EMUI, MIUI, Funtouch and build display properties. The is...
 * accessors return these cached flags, and getRomName picks the first matching name in a fixed
 * priority order and caches it.
 */
package com.selvivo.browser.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import unnamed.CloseUtils;

public class RomUtils {

    private static String romName;
    /**
     * These model checks are case-sensitive, unlike huaweiDevice, which upper-cases both strings.
     */
    private static final boolean isHuaweiG750 = Build.MODEL.contains("HUAWEI G750-");
    private static final boolean isHuaweiG610 = Build.MODEL.contains("HUAWEI G610-");

    private static final boolean huaweiDevice = Build.MODEL.toUpperCase(Locale.US).contains("HUAWEI")
            || Build.MANUFACTURER.toUpperCase(Locale.US).contains("HUAWEI");

    private static final boolean htcDevice = Build.MODEL.startsWith("HTC");
    private static final boolean isSamsungI9500 = Build.MODEL.contains("I9500");
    private static final boolean isImA850s = Build.MODEL.contains("IM-A850S");
    private static final boolean isM040Model = Build.MODEL.contains("M040");
    private static final boolean samsungDevice = Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
    private static final boolean motorolaDevice = Build.MANUFACTURER.toLowerCase(Locale.US).contains("motorola");
    private static final boolean isSmG313hz = Build.MODEL.equals("SM-G313HZ");
    private static final boolean isSmG9250 = Build.MODEL.equals("SM-G9250");
    private static final boolean xiaomiDevice = Build.BRAND.toUpperCase(Locale.US).contains("XIAOMI");
    private static final boolean meizuDevice = Build.MANUFACTURER.toLowerCase(Locale.US).contains("meizu");
    private static final boolean oppoDevice = Build.MODEL.toLowerCase(Locale.US).contains("oppo")
            || Build.MANUFACTURER.toLowerCase(Locale.US).contains("oppo");
    private static final boolean vivoDevice = Build.MANUFACTURER.toLowerCase(Locale.US).contains("vivo")
            || Build.MODEL.toLowerCase(Locale.US).contains("vivo");

    private static final String manufacturerLower = Build.MANUFACTURER.toLowerCase(Locale.US);
    private static final String brandLower = Build.BRAND.toLowerCase(Locale.US);
    private static final boolean isGtN7100 = Build.MODEL.equals("GT-N7100");
    /**
     * Public and mutable; the static block below sets it from PRODUCT and FINGERPRINT, and only
     * Samsung devices can get true.
     */
    public static boolean isSamsungSpecialModel = false;
    static {
        // Samsung devices whose product name or fingerprint carries one of these series names
        if (samsungDevice) {
            String product = Build.PRODUCT;
            String fingerprint = Build.FINGERPRINT;
            boolean isSpecialModel = false;
            // Checked only when PRODUCT is non-empty. A series matches if PRODUCT starts with it
            // or FINGERPRINT contains it, so product "heatlte" matches "heat".
            if (!TextUtils.isEmpty(product)) {
                String[] specialModels = new String[]{"young", "vivalto", "higgs", "heat"};
                for (String m : specialModels) {
                    if (product.startsWith(m) ||
                            (!TextUtils.isEmpty(fingerprint) && fingerprint.contains(m))) {
                        isSpecialModel = true;
                        break;
                    }
                }
            }
            isSamsungSpecialModel = isSpecialModel;
        } else {
            isSamsungSpecialModel = false;
        }
    }

    private static boolean hasEmuiProperty = false;
    private static boolean isEmui30;

    private static boolean hasMiuiProperty = false;

    private static boolean isVivoOs30 = false;
    private static boolean isVivoOs25 = false;
    private static boolean isFlymeOs = false;
    private static boolean isLenovoOs = false;
    static {
        // Each getprop call starts a process, so this block runs six of them while the class
        // loads.
        String emuiVersion = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(emuiVersion)) {
            hasEmuiProperty = true;
            // contains is a substring test, so "EmotionUI_3.0.5" also sets isEmui30.
            if (emuiVersion.contains("3.0")) {
                isEmui30 = true;
            }
        }

        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miuiVersion)) {
            hasMiuiProperty = true;
        }

        String vivoDisplayVersion = getSystemProperty("ro.vivo.os.build.display.id");
        if (!TextUtils.isEmpty(vivoDisplayVersion) && vivoDisplayVersion.contains("Funtouch OS_3.0")) {
            isVivoOs30 = true;
        }

        vivoDisplayVersion = getSystemProperty("ro.vivo.os.build.display.id");
        if (!TextUtils.isEmpty(vivoDisplayVersion) && vivoDisplayVersion.contains("Funtouch OS_2.5")) {
            isVivoOs25 = true;
        }

        String buildDisplayId = getSystemProperty("ro.build.display.id");
        // toLowerCase here uses the default locale, unlike the Locale.US calls above.
        if (!TextUtils.isEmpty(buildDisplayId) && buildDisplayId.toLowerCase().contains("flyme")) {
            isFlymeOs = true;
        }

        buildDisplayId = getSystemProperty("ro.build.display.id");
        if (!TextUtils.isEmpty(buildDisplayId) && buildDisplayId.toLowerCase().contains("lenovo")) {
            isLenovoOs = true;
        }
    }

    // reads the first line printed by "getprop <name>"
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // Returns null on IOException. A null from readLine, meaning no output, also reaches
            // callers, and they treat it like an empty value through TextUtils.isEmpty.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            return line;
        } catch (IOException ex) {
            return null;
        } finally {
            // On both the success and the error path, the reader is closed and the process is
            // destroyed.
            CloseUtils.closeQuietly(input);
            if (p != null) {
                p.destroy();
            }
        }
    }
    /**
     * The priority order settles overlaps: a Huawei device that also reports a MIUI property is
     * named "MIUI". When nothing matches it caches "UnKnow", so every call computes the name at
     * most once.
     */
    public static String getRomName() {
        if (!TextUtils.isEmpty(romName)) {
            return romName;
        }
        if (isMiui()) {
            romName = "MIUI";
        } else if (isSamsung()) {
            romName = "SAMSUNG";
        } else if (isEmui()) {
            romName = "EMUI";
        } else if (isOppo()) {
            romName = "OPPO";
        } else if (isVivo()) {
            romName = "VIVO";
        } else if (isFlyme()) {
            romName = "FLYME";
        } else if (isLenovo()) {
            romName = "LENOVO";
        } else if (isHtc()) {
            romName = "HTC";
        }
        if (TextUtils.isEmpty(romName)) {
            romName = "UnKnow";
        }
        return romName;
    }
    /**
     * True for any non-empty EMUI version; isEmui30 holds the 3.0 case separately.
     */
    public static final boolean isEmui() {
        return hasEmuiProperty;
    }

    public static final boolean isMiui() {
        return hasMiuiProperty;
    }

    public static final boolean isFlyme() {
        return isFlymeOs;
    }

    public static final boolean isHtc() {
        return htcDevice;
    }

    public static final boolean isSamsung() {
        return samsungDevice;
    }

    public static final boolean isHuawei() {
        return huaweiDevice;
    }

    public static final boolean isLenovo() {
        return isLenovoOs;
    }

    /**
     * Tests BRAND, while isMiui tests the ROM property, so the two can disagree.
     */
    public static final boolean isXiaomi() {
        return xiaomiDevice;
    }

    public static final boolean isMeizu() {
        return meizuDevice;
    }

    public static final boolean isOppo() {
        return oppoDevice;
    }

    public static final boolean isVivo() {
        return vivoDevice;
    }
}
