package com.selvivo.browser.settings;

import com.selvivo.browser.utils.MemoryUtils;

/**
 * The device's CPU cores and memory (MemTotal and MemFree of /proc/meminfo, in KB; 0 when it
 * can't be read), as the feedback report sends them.
 */
public class SystemInfo {

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getTotalMemory() {
        return MemoryUtils.readMemInfo("MemTotal:");
    }

    public static long getFreeMemory() {
        return MemoryUtils.readMemInfo("MemFree:");
    }
}
