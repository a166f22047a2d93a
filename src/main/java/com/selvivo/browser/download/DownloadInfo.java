package com.selvivo.browser.download;

import android.content.Context;

/**
 * What a download request carries from the page to the download controller.
 */
public class DownloadInfo {
    private final String url;
    private final String mimeType;
    private final String userAgent;
    private final String contentDisposition;
    private final long contentLength;

    public DownloadInfo(Context context, String url, String mimeType, String userAgent,
                        String contentDisposition, String cookie, long contentLength,
                        String saveDir, String referer, String title) {
        this.url = url;
        this.mimeType = mimeType;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.contentLength = contentLength;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getContentLength() {
        return contentLength;
    }
}
