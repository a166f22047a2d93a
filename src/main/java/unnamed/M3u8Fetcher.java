package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads an m3u8 playlist over HTTP off the main thread. A master playlist gives one stream per
 * variant (#EXT-X-STREAM-INF: its resolution, bandwidth and the URI on the next line, resolved
 * against the playlist's URL); a media playlist gives one stream with the playlist's own URL.
 */
public class M3u8Fetcher {
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=\\d+x(\\d+)");
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");

    private M3u8Listener listener;

    public M3u8Fetcher setListener(M3u8Listener listener) {
        this.listener = listener;
        return this;
    }

    public void fetch(final String url) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<M3u8Stream> streams = null;
                try {
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    try {
                        if (response.isSuccessful()) {
                            streams = parse(url, response.body().string());
                        }
                    } finally {
                        response.close();
                    }
                } catch (Exception e) {
                    // reported as null
                }
                final List<M3u8Stream> result = streams;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onListLoaded(result);
                        }
                    }
                });
            }
        });
    }

    /** Null when the text is not a playlist. */
    private static List<M3u8Stream> parse(String url, String text) {
        if (!text.trim().startsWith("#EXTM3U")) {
            return null;
        }
        List<M3u8Stream> streams = new ArrayList<M3u8Stream>();
        M3u8Stream pending = null;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                pending = new M3u8Stream();
                Matcher resolution = RESOLUTION.matcher(line);
                pending.resolution = resolution.find() ? resolution.group(1) : "";
                Matcher bandwidth = BANDWIDTH.matcher(line);
                pending.bandwidth = bandwidth.find() ? Long.parseLong(bandwidth.group(1)) : 0;
            } else if (pending != null && line.length() > 0 && !line.startsWith("#")) {
                pending.url = URI.create(url).resolve(line).toString();
                streams.add(pending);
                pending = null;
            }
        }
        if (streams.isEmpty()) {
            M3u8Stream stream = new M3u8Stream();
            stream.url = url;
            stream.resolution = "";
            streams.add(stream);
        }
        return streams;
    }
}
