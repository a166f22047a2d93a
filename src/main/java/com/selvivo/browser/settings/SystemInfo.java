package com.selvivo.browser.settings;

import java.io.BufferedReader;
import java.io.FileReader;

import unnamed.CloseUtils;

/**
 * The device's CPU cores and memory (MemTotal and MemFree of /proc/meminfo, in KB; 0 when it
 * can't be read), as the feedback report sends them.
 */
public class SystemInfo {

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getTotalMemory() {
        return readMemInfo("MemTotal:");
    }

    public static long getFreeMemory() {
        return readMemInfo("MemFree:");
    }

    private static long readMemInfo(String field) {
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
