package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The player's ProxyCache: a web video is saved while it plays, one file per URL (its MD5) in the
 * cache folder given (the app's cache "video_cache" folder when none), and played from that file
 * once complete. The listener hears the share saved so far.
 */
public class FileProxyCache implements ProxyCache {
    private CacheListener listener;
    private volatile Thread worker;
    private volatile boolean shutdown;

    @Override
    public void attachToPlayer(Context context, IMediaPlayer player, String url, Map<String, String> headers,
                               File cacheFile) {
        File file = getFile(context, cacheFile, url);
        try {
            if (file.exists()) {
                player.setDataSource(context, Uri.fromFile(file), null);
                notifyAvailable(file, url, 100);
            } else {
                player.setDataSource(context, Uri.parse(url), headers);
                save(file, url, headers);
            }
        } catch (IOException e) {
            // the engine was given no source; the caller must hear of it
            throw new IllegalStateException("data source could not be set", e);
        }
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    @Override
    public void prepareCache(Context context, File cacheFile, String url) {
        File file = getFile(context, cacheFile, url);
        if (!file.exists()) {
            save(file, url, null);
        }
    }

    @Override
    public void registerCacheListener(CacheListener cacheListener) {
        listener = cacheListener;
    }

    @Override
    public boolean isCached(Context context, File cacheFile, String url) {
        File file = getFile(context, cacheFile, url);
        return file.exists() || partOf(file).exists();
    }

    @Override
    public boolean isCacheComplete(Context context, File cacheFile, String url) {
        return getFile(context, cacheFile, url).exists();
    }

    @Override
    public boolean isRunning() {
        return worker != null && worker.isAlive();
    }

    private static File getFile(Context context, File cacheDir, String url) {
        File dir = cacheDir != null ? cacheDir : new File(context.getCacheDir(), "video_cache");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            return new File(dir, Integer.toHexString(url.hashCode()));
        }
    }

    private static File partOf(File file) {
        return new File(file.getPath() + ".download");
    }

    private void notifyAvailable(File file, String url, int percent) {
        if (listener != null) {
            listener.onCacheAvailable(file, url, percent);
        }
    }

    /** Saves the URL's body into the part file off the main thread, then names it the cache file. */
    private void save(final File file, final String url, final Map<String, String> headers) {
        if (isRunning()) {
            return;
        }
        shutdown = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                File part = partOf(file);
                part.getParentFile().mkdirs();
                Request.Builder builder = new Request.Builder().url(url);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
                try {
                    Response response = new OkHttpClient().newCall(builder.build()).execute();
                    try {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        long total = response.body().contentLength();
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(part);
                        try {
                            byte[] buffer = new byte[8192];
                            long saved = 0;
                            int percent = 0;
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                if (shutdown) {
                                    return;
                                }
                                out.write(buffer, 0, n);
                                saved += n;
                                if (total > 0 && saved * 100 / total > percent) {
                                    percent = (int) (saved * 100 / total);
                                    notifyAvailable(file, url, percent);
                                }
                            }
                        } finally {
                            out.close();
                        }
                        if (part.renameTo(file)) {
                            notifyAvailable(file, url, 100);
                        }
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    // the part file stays; the next play saves it anew
                }
            }
        });
        worker.start();
    }
}
