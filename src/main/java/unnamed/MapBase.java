package unnamed;

import android.arch.core.internal.SafeIterableMap;

import java.util.Map;

/**
 * The arch library's SafeIterableMap, whose entry type its package keeps to itself: a node hands
 * a key's entry and value to subclasses (SupportMap).
 */
public class MapBase<K, V> extends SafeIterableMap<K, V> {

    public static class MapNode<K, V> {
        public final Map.Entry<K, V> entry;
        public final V value;

        MapNode(Map.Entry<K, V> entry) {
            this.entry = entry;
            this.value = entry.getValue();
        }
    }

    /** The node of key, null when the key is absent. */
    protected MapNode<K, V> getNode(K key) {
        Map.Entry<K, V> entry = get(key);
        return entry == null ? null : new MapNode<K, V>(entry);
    }

    /** Adds an absent key with its value after the newest entry. */
    protected MapNode<K, V> createNode(K key, V value) {
        return new MapNode<K, V>(put(key, value));
    }
}
