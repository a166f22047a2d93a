package com.apollo.downloadlibrary.status;

/**
 * Replacement for the status helper of the maker's downloader SDK (not served by any registry):
 * a status is an error when it is an HTTP client or server error code, 400 to 599.
 */
public class DownloadStatus {

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }
}
