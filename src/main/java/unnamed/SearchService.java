/*
 * Exposes a SearchProtocolManager through an ISearchService binder so its answers can be fetched
 * over Binder. onBind hands out the same Stub every time. Each Stub method forwards to the manager
 * once init has run. Before that, calls return fixed defaults: "" for strings, false for
 * isSupported and null for lists, and register and unregister do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

import org.tercel.searchprotocol.lib.HWInfo;
import org.tercel.searchprotocol.lib.SEInfo;
import org.tercel.searchprotocol.lib.SearchProtocolInfo;
import org.tercel.searchprotocol.lib.SearchProtocolManager;
import org.tercel.searchprotocol.lib.TopSiteInfo;
import org.tercel.searchprotocol.lib.model.TopRankCategory;

public class SearchService {
    private Context mContext = null;
    /**
     * Null until init; the binder methods read it, possibly from binder threads.
     */
    private SearchProtocolManager mService = null;

    // Binder that forwards each call to the manager, with defaults while it is not initialized
    private ISearchService.Stub binder = new ISearchService.Stub() {
        @Override
        public String getConfig(String key) {
            return mService != null ? mService.getConfig(key) : "";
        }

        @Override
        public List<HWInfo> getHotWords() {
            return mService != null ? mService.getHotWords() : null;
        }

        @Override
        public void registerInfo(SearchProtocolInfo info) {
            if (mService != null) {
                mService.registerInfo(info);
            }
        }

        @Override
        public List<HWInfo> getHotWordsByKey(String key) {
            return mService != null ? mService.getHotWordsByKey(key) : null;
        }

        @Override
        public void unregisterInfo(SearchProtocolInfo info) {
            if (mService != null) {
                mService.unregisterInfo(info);
            }
        }

        @Override
        public boolean isSupported(String key) {
            return mService != null ? mService.isSupported(key) : false;
        }

        @Override
        public String getSuggestUrl(String key) {
            return mService != null ? mService.getSuggestUrl(key) : "";
        }

        @Override
        public List<SEInfo> getSearchEngines(String key) {
            return mService != null ? mService.getSearchEngines(key) : null;
        }

        @Override
        public List<TopSiteInfo> getTopSites(String key) {
            return mService != null ? mService.getTopSites(key) : null;
        }

        @Override
        public List<TopRankCategory> getTopRanks(String key) {
            return mService != null ? mService.getTopRanks(key) : null;
        }
    };

    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void init(Context context) {
        // The context is replaced on every call, but the manager is fetched only the first time,
        // from the first context given.
        mContext = context.getApplicationContext();
        if (mService == null) {
            mService = SearchProtocolManager.getInstance(mContext);
        }
    }

    public boolean onUnbind(Intent intent) {
        return true;
    }
}
