package com.selvivo.browser.utils;

import java.util.Locale;

/**
 * Byte counts as short text with two decimals: "512B", "1.50KB", "2.00MB", "1.25GB".
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    public static String formatFileSize(long size) {
        if (Math.abs(size) < 1024) {
            return size + "B";
        }
        double value = size;
        int unit = -1;
        do {
            value /= 1024;
            unit++;
        } while (Math.abs(value) >= 1024 && unit < UNITS.length - 1);
        return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
    }
}
