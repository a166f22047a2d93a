/*
 * Sends an HTTP HEAD request for a download URL to learn its content type and disposition, uses
 * them to set the MIME type and destination on a prepared download request, and then enqueues that
 * request with the download manager. startDownload runs the HEAD request synchronously on the
 * calling thread and closes the client before it works out the file name. The request is enqueued
 * whether or not the HEAD step succeeds; only the destination and MIME type depend on its result.
 */
package com.selvivo.browser.download_v2;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.StorageUtils;
import com.selvivo.browser.utils.UiUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpHead;

class DownloadHeaderFetcher {
        private Context context;

        /**
         * Built by the caller; startDownload may set its MIME type and destination before
         * enqueueing it.
         */
        private com.apollo.downloadlibrary.DownloadManager.Request downloadTask;

        private String url;

        private String cookie;
        private String userAgent;
        private String saveDir;
        private long contentLength;

        private String referer;

        public DownloadHeaderFetcher(Context context,
                                     com.apollo.downloadlibrary.DownloadManager.Request downloadTask, String url, String cookie,
                                     String userAgent, String saveDir, long contentLength, String referer) {
            // Keeps only the application context, so a fetcher never holds a reference to an
            // Activity.
            this.context = context.getApplicationContext();
            this.downloadTask = downloadTask;

            this.url = url;
            this.cookie = cookie;
            this.userAgent = userAgent;
            this.saveDir = saveDir;
            this.contentLength = contentLength;
            this.referer = referer;
        }

        public void startDownload() {
            // When the download directory is not ready, the user gets a toast and nothing is
            // enqueued.
            if (!StorageUtils.isDownloadDirectoryReady(context)) {
                UiUtils.showToast(context, context.getText(R.string.cannot_download), Toast.LENGTH_SHORT);
                return;
            }
            String contentDisposition = null;
            String mimetype = null;
            final AndroidHttpClient client = AndroidHttpClient.newInstance(userAgent);
            final HttpHead head = new HttpHead(url);

            if (cookie != null && cookie.length() > 0) {
                head.addHeader("Cookie", cookie);
            }
            if (referer != null && referer.length() > 0) {
                head.addHeader("Referer", referer);
            }
            try {
                HttpResponse response = null;
                response = client.execute(head);
                // Only a 200 response is read; any other status leaves mimetype null, so no
                // destination is set below.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    Header header = response.getFirstHeader("Content-Type");
                    if (header != null) {
                        mimetype = header.getValue();
                        // Drops any parameters, so "text/plain; charset=utf-8" becomes
                        // "text/plain".
                        final int semicolonIndex = mimetype.indexOf(';');
                        if (semicolonIndex != -1) {
                            mimetype = mimetype.substring(0, semicolonIndex);
                        }
                    }
                    header = response.getFirstHeader("Content-Disposition");
                    if (header != null) {
                        contentDisposition = header.getValue();
                    }
                }
            } catch (IllegalArgumentException ex) {
                // On a bad URL or an I/O failure the request is aborted, and the download still
                // goes ahead without header data.
                head.abort();
            } catch (IOException ex) {
                head.abort();
            } finally {
                client.close();
            }
            if (mimetype != null) {
                // These generic types are replaced by a guess from the URL's extension when
                // MimeTypeMap knows one. For a URL ending in .pdf served as
                // application/octet-stream, the type becomes the one MimeTypeMap lists for pdf.
                if (mimetype.equalsIgnoreCase("text/plain") ||
                        mimetype.equalsIgnoreCase("application/octet-stream")) {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    final String type = MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension);
                    if (type != null) {
                        mimetype = type;
                        downloadTask.setMimeType(type);
                    }
                }
                final String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                // Falls back to the default download directory when saveDir is not a valid
                // directory.
                if (FileUtils.isValidDirectory(saveDir)) {
                    downloadTask.setDestinationInDir(saveDir, filename);
                } else {
                    downloadTask.setDestinationInDir(FileUtils.getDefaultDownloadDir(), filename);
                }
            }

            com.apollo.downloadlibrary.DownloadManager.getInstance(context).enqueue(downloadTask);
        }
    }
