package com.apollo.downloadlibrary;

/**
 * Replacement for the downloader SDK's status helper in its Kotlin form (a companion object); it
 * tells an error status the way status.DownloadStatus does.
 */
public final class DownloadStatus {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public boolean isStatusError(int status) {
            return com.apollo.downloadlibrary.status.DownloadStatus.isStatusError(status);
        }
    }
}
