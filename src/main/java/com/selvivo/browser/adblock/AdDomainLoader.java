/*
 * Reads the file adb_domain.dat, opened through FileUtils, as one UTF-8 string for AdFilter to
 * parse as JSON.
 */
package com.selvivo.browser.adblock;

import android.content.Context;

import com.selvivo.browser.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

import unnamed.CloseUtils;
import unnamed.StreamUtils;

public class AdDomainLoader {

    public String readDomainFile(Context context) {
        InputStream is = FileUtils.openInputStream(context, "adb_domain.dat");
        try {
            String json = StreamUtils.readString(is, "utf-8");
            return json;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(is);
        }
        // Returns null when reading fails; the stream is closed in either case.
        return null;
    }
}
