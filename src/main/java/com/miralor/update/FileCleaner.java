package com.miralor.update;

import android.content.Context;

import java.io.File;

/**
 * Deletes the downloaded update APKs that no stored update record asks for any more.
 */
public class FileCleaner {
    public void clearUnUsedFiles(Context context) {
        File[] files = new File(context.getFilesDir(), "update").listFiles();
        if (files == null) {
            return;
        }
        UpdateDownloader downloader = UpdateDownloader.getInstance(context);
        for (File file : files) {
            String name = file.getName();
            int cut = name.lastIndexOf('_');
            String pkg = cut > 0 ? name.substring(0, cut) : name;
            if (!file.equals(downloader.getDownloadedFile(pkg))) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }
}
