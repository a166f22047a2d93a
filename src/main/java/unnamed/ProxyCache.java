/*
 * Declares a caching proxy that attaches to an IMediaPlayer for a URL with headers and a cache
 * file. It can prepare and query the cache for that URL and file, report progress to a
 * CacheListener as a percentage, and be shut down.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface ProxyCache {

    void attachToPlayer(Context context, IMediaPlayer mMediaPlayer, String url, Map<String, String> headers, File cacheFile);

    void shutdown();

    void prepareCache(Context context, File cacheFile, String url);

    void registerCacheListener(CacheListener cacheListener);

    boolean isCached(Context context, File cacheFile, String url);

    boolean isCacheComplete(Context context, File cacheFile, String url);

    boolean isRunning();

    interface CacheListener {
        void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
    }


}
