package com.selvivo.browser.utils;

import java.io.BufferedReader;
import java.io.FileReader;

import unnamed.CloseUtils;

/**
 * Tells whether the device counts as low on memory: 1 GB of RAM or less (MemTotal in
 * /proc/meminfo), the class Android itself treats as low-RAM. Read once per process.
 */
public class MemoryUtils {
    private static Boolean lowMemory;

    public static boolean isLowMemoryDevice() {
        if (lowMemory == null) {
            long totalKb = readMemInfo("MemTotal:");
            lowMemory = totalKb > 0 && totalKb <= 1024L * 1024L;
        }
        return lowMemory;
    }

    /** A field of /proc/meminfo such as "MemTotal:", in KB; 0 when it can't be read. */
    public static long readMemInfo(String field) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith(field)) {
                    return Long.parseLong(line.replaceAll("\\D+", ""));
                }
            }
        } catch (Exception ignored) {
        } finally {
            CloseUtils.closeQuietly(reader);
        }
        return 0;
    }
}
