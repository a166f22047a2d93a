package com.selvivo.browser.download_v2;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.selvivo.browser.main.BrowserView;
import com.selvivo.browser.utils.FileUtils;

import java.io.File;

/**
 * Starts the downloads a page asks for: the file goes to the download folder under the name the
 * title, the Content-Disposition or the URL gives, with the page's cookie, user agent and referer.
 */
public class DownloadController {
    private final Activity activity;
    private BrowserView browserView;

    public DownloadController(Activity activity) {
        this.activity = activity;
    }

    public void setBrowserView(BrowserView browserView) {
        this.browserView = browserView;
    }

    public void onResume() {
        // The system download manager keeps the list; nothing is held here to refresh.
    }

    public void onDestroy() {
        browserView = null;
    }

    public void startDownload(String url, String cookie, String userAgent, String contentDisposition,
                              String mimeType, long contentLength, String referer, String title,
                              boolean fromPage) {
        String fileName = TextUtils.isEmpty(title)
                ? URLUtil.guessFileName(url, contentDisposition, mimeType) : title;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (!TextUtils.isEmpty(mimeType)) {
            request.setMimeType(mimeType);
        }
        if (!TextUtils.isEmpty(cookie)) {
            request.addRequestHeader("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(referer)) {
            request.addRequestHeader("Referer", referer);
        }
        request.setTitle(fileName);
        request.setDestinationUri(Uri.fromFile(new File(FileUtils.getDownloadPath(activity), fileName)));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        if (browserView != null) {
            browserView.refreshDownloads();
        }
    }
}
