package org.tercel.searchprotocol.lib;

import android.content.Context;

import org.tercel.searchprotocol.lib.model.TopRankCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Replacement for the maker's search-protocol SDK (not served): the service-side facade over the
 * catalogue and settings (SearchProtocolConfig) that SearchService exposes to other processes.
 */
public class SearchProtocolManager {
    private static SearchProtocolManager instance;
    private final Context context;
    private final Set<SearchProtocolInfo> clients = new CopyOnWriteArraySet<SearchProtocolInfo>();

    private SearchProtocolManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SearchProtocolManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchProtocolManager(context);
        }
        return instance;
    }

    public String getConfig(String key) {
        return SearchProtocolConfig.getInstance(context).getSetting(key);
    }

    public List<HWInfo> getHotWords() {
        return HotwordManager.getInstance(context).getDefaultHotwords();
    }

    public List<HWInfo> getHotWordsByKey(String key) {
        return HotwordManager.getInstance(context).getHotwords(key);
    }

    public void registerInfo(SearchProtocolInfo info) {
        if (info != null) {
            clients.add(info);
        }
    }

    public void unregisterInfo(SearchProtocolInfo info) {
        clients.remove(info);
    }

    /** Whether the catalogue holds engines, top sites or hot words under the key. */
    public boolean isSupported(String key) {
        return !getSearchEngines(key).isEmpty() || !getTopSites(key).isEmpty()
                || !getHotWordsByKey(key).isEmpty();
    }

    /** The suggestion URL template of an engine, "" when the catalogue has none. */
    public String getSuggestUrl(String key) {
        return SearchProtocolConfig.getInstance(context).getSuggestUrl(key);
    }

    public List<SEInfo> getSearchEngines(String key) {
        return c.a(context).f(key);
    }

    public List<TopSiteInfo> getTopSites(String key) {
        return c.a(context).d(key);
    }

    /** The catalogue carries no ranking lists. */
    public List<TopRankCategory> getTopRanks(String key) {
        return new ArrayList<TopRankCategory>();
    }
}
