package com.selvivo.browser.download_v2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.apollo.downloadlibrary.DownloadManager;
import com.okdownload.DownloadInfo;
import com.selvivo.browser.main.BrowserView;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.FileUtils;

import java.io.File;

import unnamed.DownloadNotificationHelper;
import unnamed.NotificationCompatHolder;
import unnamed.TaskExecutor;

/**
 * Starts the downloads a page asks for and follows them: the request (with the page's cookie,
 * user agent and referer) goes through DownloadHeaderFetcher, off the UI thread, to the
 * downloader; each change of a download updates its notification, and a finished one gets the
 * "new" mark and the done banner. The notification's tap opens the downloads screen and its
 * button pauses or resumes the download.
 */
public class DownloadController implements DownloadManager.DownloadListener {
    private static final String ACTION_NOTIFY_DOWNLOAD = "com.apollo.download_ACTION_NOTIFY_DOWNLOAD";

    private final Activity activity;
    private final DownloadNotificationHelper notificationHelper;
    private BrowserView browserView;

    public DownloadController(Activity activity) {
        this.activity = activity;
        notificationHelper = new DownloadNotificationHelper(activity.getApplicationContext());
    }

    public void setBrowserView(BrowserView browserView) {
        this.browserView = browserView;
    }

    public void onResume() {
        // Changes reach the main screen's controller, which the main screen registers as the
        // downloader's listener, as they happen.
    }

    public void onDestroy() {
        DownloadManager.getInstance(activity).removeListener(this);
        browserView = null;
    }

    public void startDownload(String url, String cookie, String userAgent, String contentDisposition,
                              String mimeType, long contentLength, String referer, String title,
                              boolean fromPage) {
        String saveDir = FileUtils.getDownloadPath(activity);
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setDestinationInDir(saveDir, URLUtil.guessFileName(url, contentDisposition, mimeType));
        if (!TextUtils.isEmpty(title)) {
            request.setTitle(title);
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
        final DownloadHeaderFetcher fetcher = new DownloadHeaderFetcher(activity, request, url, cookie,
                userAgent, saveDir, contentLength, referer);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fetcher.startDownload();
            }
        });
    }

    @Override
    public void onDownloadChanged(DownloadInfo info) {
        NotificationCompatHolder.NotificationBuilder builder =
                notificationHelper.buildNotification((int) info.id, info);
        if (builder != null) {
            builder.build().show((int) info.id);
        }
        if (info.status == 200) {
            BrowserSettings.getInstance(activity).updateDownloadedVideos(info.id, true);
            if (browserView != null) {
                browserView.onDownloadFinished(info.filePath, new File(info.filePath).getName(),
                        getBannerType(info), info.totalBytes, (int) info.id);
            }
        }
    }

    /** The done banner's kind of file: 0 app, 1 image, 2 audio, 3 video, -1 any other. */
    private static int getBannerType(DownloadInfo info) {
        int type = FileUtils.getFileTypeByMime(info.mimeType);
        if (type == -1) {
            FileUtils.FileTypeInfo detected = FileUtils.detectFileType(info.filePath);
            type = detected == null ? -1 : detected.fileType;
        }
        if (FileUtils.isApk(type, info.filePath)) {
            return 0;
        } else if (FileUtils.isImage(type)) {
            return 1;
        } else if (FileUtils.isAudio(type)) {
            return 2;
        } else if (FileUtils.isVideo(type)) {
            return 3;
        }
        return -1;
    }

    /**
     * Handles an intent from a download notification: its button (extra_download_notify_icon)
     * pauses a running download and resumes any other, its body opens the downloads screen.
     * Returns false for any other intent.
     */
    public boolean handleNotifyIntent(Intent intent) {
        if (intent == null || !ACTION_NOTIFY_DOWNLOAD.equals(intent.getAction())) {
            return false;
        }
        DownloadInfo info = intent.getParcelableExtra("extra_download_info");
        if (!intent.getBooleanExtra("extra_download_notify_icon", false)) {
            activity.startActivity(new Intent(activity, DownloadListActivity.class));
        } else if (info != null && info.status == 192) {
            DownloadManager.getInstance(activity).pause(info.id);
        } else if (info != null) {
            DownloadManager.getInstance(activity).resume(info.id);
        }
        return true;
    }
}
