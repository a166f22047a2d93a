package org.tercel.searchprotocol.lib;

import android.content.Context;

import java.util.List;

/**
 * Replacement for the maker's search-protocol SDK (not served): the hot words of the catalogue,
 * by list ("homepage") and the default list.
 */
public class HotwordManager {
    private static HotwordManager instance;
    private final c client;

    private HotwordManager(Context context) {
        client = c.a(context);
    }

    public static synchronized HotwordManager getInstance(Context context) {
        if (instance == null) {
            instance = new HotwordManager(context);
        }
        return instance;
    }

    public List<HWInfo> getHotwords(String key) {
        return client.hotWords(key);
    }

    public List<HWInfo> getDefaultHotwords() {
        return client.hotWords("default");
    }
}
