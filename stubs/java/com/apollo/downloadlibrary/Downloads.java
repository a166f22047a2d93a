package com.apollo.downloadlibrary;

import com.apollo.downloadlibrary.status.DownloadStatus;

/**
 * Replacement for the status constants holder of the maker's downloader SDK: both of its nested
 * helpers tell an error status the way status.DownloadStatus does.
 */
public final class Downloads {

    public static final class Impl {
        public static boolean isStatusError(int status) {
            return DownloadStatus.isStatusError(status);
        }
    }

    public static final class StatusCodes {
        public static boolean isStatusError(int status) {
            return DownloadStatus.isStatusError(status);
        }
    }
}
