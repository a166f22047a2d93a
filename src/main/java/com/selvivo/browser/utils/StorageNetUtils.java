/*
 * Static helpers that report a file's size, a device identifier and the active network; the last
 * two delegate to DeviceIdUtils and NetworkInfoProvider.
 */
package com.selvivo.browser.utils;

import android.content.Context;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;

import com.selvivo.browser.download_v2.NetworkInfoProvider;

import unnamed.DeviceIdUtils;

public class StorageNetUtils {

    /**
     * Returns 0 for a missing path. Because the stream is opened before File.length is read, a
     * file that cannot be opened also reports 0.
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        long blockSize = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                blockSize = file.length();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception ex) {
                }
            }
        }
        return blockSize;
    }

    public static String getDeviceIdentifier(Context context) {
        return DeviceIdUtils.getDeviceId(context);
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // A new provider is created on every call, and 0 is passed through to its
        // getActiveNetworkInfo.
        NetworkInfoProvider provider = new NetworkInfoProvider(context);
        return provider.getActiveNetworkInfo(0);
    }
}
