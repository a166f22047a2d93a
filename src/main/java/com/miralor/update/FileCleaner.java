package com.miralor.update;

import android.content.Context;

import java.io.File;

/**
 * Deletes the downloaded update APKs, finished or not, that no stored update record asks for any
 * more.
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
            // The stored update's APK stays, and so does its .tmp while it downloads.
            String kept = downloader.fileOf(pkg, UpdateKeys.load(context, pkg).versionCode).getPath();
            if (!file.getPath().startsWith(kept)) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }
}
