package unnamed;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as
 * data.
 */
public interface Cache {

    CacheEntry get(String key);

    void put(String key, CacheEntry entry);

    void remove(String key);

    void clear();

    class CacheEntry implements Serializable {
        public byte[] data;

        public String contentType;

        public long lastModified;

        public long savedTime;

        /**
         * The expiration time after which this entry will be considered stale.
         */
        public long expiryTime;

        /**
         * Defaults to an immutable empty map, so it is never null unless assigned null.
         */
        public Map<String, List<String>> headers = Collections.emptyMap();

        /**
         * @return True if the entry is fresh.
         */
        public boolean isFresh() {
            // expiryTime is in epoch milliseconds, and an entry still counts as fresh at exactly
            // that instant.
            return System.currentTimeMillis() <= expiryTime;
        }

    }
}
