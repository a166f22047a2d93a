/*
 * Adds a HashMap index from key to node on top of MapBase, so getNode, hasKey and getEntry are
 * direct lookups. putIfAbsent returns an indexed key's value unchanged, or stores a node from
 * createNode and returns null; remove calls the superclass remove, then drops the key from the
 * index.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class SupportMap<K, V> extends MapBase<K, V> {
    private HashMap<K, MapBase.MapNode<K, V>> nodes = new HashMap<>();

    @Override
    protected MapBase.MapNode<K, V> getNode(K key) {
        return nodes.get(key);
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V value) {
        MapBase.MapNode<K, V> current = this.getNode(key);
        if (current != null) {
            return current.value;
        } else {
            nodes.put(key, createNode(key, value));
            return null;
        }
    }

    @Override
    public V remove(@NonNull K key) {
        V val = super.remove(key);
        nodes.remove(key);
        return val;
    }

    public boolean hasKey(K key) {
        return nodes.containsKey(key);
    }

    public Map.Entry<K, V> getEntry(K k) {
        // hasKey is checked first because nodes.get returns null for an absent key, and reading
        // entry from null would throw.
        return hasKey(k) ? nodes.get(k).entry : null;
    }
}
