/*
 * Probes a video URL off the main thread to learn its size and whether it is a large or streamed
 * file, and grabs a preview frame, reporting results back on the thread that created the loader.
 * fetchInfo and extractThumbnail queue work on a private executor. Each task posts a Message whose
 * what code (1 info, 2 error, 3 thumbnail) the Handler turns into a Listener callback. Configure
 * with setReferer and setListener before fetching; after release the executor is gone and new
 * requests are ignored.
 */
package com.selvivo.browser.videodownload;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.utils.FileUtils;
import com.selvivo.browser.utils.FileSizeFormatter;
import com.selvivo.browser.utils.UrlUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class VideoInfoLoader {
    private String referer;
    private Listener listener;
    private ExecutorService executor;
    private Handler handler;

    public VideoInfoLoader() {
        // The queue is unbounded, so the pool never grows past its single core thread: probes and
        // thumbnail extractions run one at a time in submission order.
        executor = new ThreadPoolExecutor(1, 6, 60l, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // The no-argument Handler binds to the creating thread's Looper, so the loader must be
        // built on a thread that has one, and all Listener calls arrive there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (listener != null) {
                            LoadResult result = (LoadResult) msg.obj;
                            listener.onInfoLoaded(result.getInfo(), result.getRequestId());
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onError();
                        }
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onThumbnail((Bitmap) msg.obj);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Drops results that are already posted but not yet delivered, then stops the executor from
     * accepting work; nulling it makes fetchInfo and extractThumbnail return without doing
     * anything.
     */
    public void release() {
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
        }
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
    }

    public VideoInfoLoader setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    public VideoInfoLoader setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The requestId is passed back unchanged with the result so the listener can match it to its
     * request; the same VideoInfo object is mutated and returned.
     */
    public void fetchInfo(@NonNull VideoInfo videoInfo, int requestId) {
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String url = videoInfo.url;
                boolean successful = false;
                long length = 0l;
                try {
                    // Redirects are followed by hand with up to five HEAD requests; if the fifth
                    // still redirects, successful stays false and the error path is taken. A
                    // redirect without a Location header makes openConnection2 throw, which is
                    // also reported as an error.
                    for (int i = 0; i < 5; i++) { // code=302的时候、需要重新建立连接、再次获取数据
                        HttpURLConnection connection = openConnection2(url);
                        int code = connection.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            if (connection.getHeaderField("Content-Length") != null) {
                                // A malformed Content-Length throws NumberFormatException and the
                                // whole probe ends as an error.
                                length = Long.parseLong(connection.getHeaderField("Content-Length"));
                                videoInfo.size = FileSizeFormatter.formatFileSize(length);
                                videoInfo.contentLength = length;
                            }

                            String contentType = connection.getHeaderField("Content-Type");
                            // Playlist content types, or a binary type on a URL that looks like
                            // m3u8, have no meaningful byte length. The size is replaced with the
                            // unknown-size string, and the flag is set early so the next check
                            // marks the file large.
                            if (FileUtils.isPlaylistContentType(contentType)
                                    || (FileUtils.isBinaryContentType(contentType) && UrlUtils.isM3u8Url(videoInfo.url))) { //m3u8
                                videoInfo.size = SuperBrowserApplication.mContext.getString(R.string.unknown_size);
                                successful = true;
                            }

                            // For example, a 5,000,000-byte response with a media content type
                            // exceeds 1,048,576 and is marked large; a 500 KB file is not.
                            if ((length > 1024 * 1024 && FileUtils.isMediaContentType(contentType))
                                    || successful) {
                                videoInfo.isLargeFile = true;
                            }
                            successful = true;
                            break;
                        } else if (code == HttpURLConnection.HTTP_MOVED_TEMP
                                || code == HttpURLConnection.HTTP_SEE_OTHER
                                || code == HttpURLConnection.HTTP_MOVED_PERM) { // 302
                            url = connection.getHeaderField("Location");
                        } else {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // reported as a failure below
                } finally {
                    // Runs on every exit, including exceptions, so exactly one of message 1 or 2
                    // is posted per call.
                    videoInfo.hasError = !successful;
                    if (handler != null) {
                        if (successful) {
                            LoadResult result = new LoadResult(videoInfo, requestId);
                            handler.sendMessage(handler.obtainMessage(1, result));
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        });
    }

    /**
     * The frame is read from the network URL with empty headers; on failure nothing is posted and
     * the listener hears nothing.
     */
    public void extractThumbnail(final String videoUrl) {
        if (executor != null) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Bitmap thumbnail = null;
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(videoUrl, new HashMap<String, String>());
                        thumbnail = retriever.getFrameAtTime();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } finally {
                        // release() declares IOException on newer platforms.
                        try {
                            retriever.release();
                        } catch (IOException e) {
                        }
                    }
                    if (thumbnail != null) {
                        handler.sendMessage(handler.obtainMessage(3, thumbnail));
                    }
                }
            });
        }
    }

    /**
     * Builds a HEAD request with automatic redirects off, so fetchInfo sees each 3xx code itself,
     * and with five-second connect and read timeouts. Spaces are escaped for URL parsing, while
     * the WebView cookie lookup uses the unescaped string.
     */
    private HttpURLConnection openConnection2(@NonNull String url) throws IOException {
        URL videoUrl = new URL(url.replace(" ", "%20"));
        HttpURLConnection urlConnection = (HttpURLConnection) videoUrl.openConnection();
        urlConnection.setRequestMethod("HEAD");
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        String cookie = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            urlConnection.setRequestProperty("Cookie", cookie);
        }
        if (!TextUtils.isEmpty(referer)) {
            urlConnection.setRequestProperty("Referer", referer);
        }
        return urlConnection;
    }

    public interface Listener {
        void onInfoLoaded(VideoInfo videoInfo, int requestId);

        void onThumbnail(Bitmap thumbnail);

        void onError();
    }

    public static class LoadResult {
        VideoInfo info;
        int requestId;

        public LoadResult(VideoInfo info, int requestId) {
            this.info = info;
            this.requestId = requestId;
        }

        public VideoInfo getInfo() {
            return info;
        }

        public int getRequestId() {
            return requestId;
        }
    }
}
