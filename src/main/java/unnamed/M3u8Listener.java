package unnamed;

import java.util.List;

/**
 * Told on the main thread what M3u8Fetcher read: the playlist's streams, or null when it could not
 * be read.
 */
public interface M3u8Listener {
    void onListLoaded(List<M3u8Stream> streams);
}
