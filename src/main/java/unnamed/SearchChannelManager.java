/*
 * Caches the search engine list from the subclass's fetchSearchInfos, along with the channel list
 * of the currently saved engine, and answers engine and channel queries from those caches.
 * refreshSearch loads the list if needed and reconciles the saved engine key with it;
 * reloadSearchInfos does the same but always fetches. Channel getters read only the cached channel
 * list, so they return their fallback values until refreshSearch, getChannelUrlFor or
 * getCurrentEngineName has loaded it. The subclass must set the context field before any lookup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.selvivo.browser.R;
import com.selvivo.launcher.search.SearchEngineHelper;

import java.util.List;

import org.tercel.searchprotocol.lib.SEChannelInfo;
import org.tercel.searchprotocol.lib.SEInfo;

public abstract class SearchChannelManager {

    /**
     * Receives the chosen engine on every selection, including the first-entry fallback;
     * selectCallback is called only when the saved key matched an entry.
     */
    private SearchInfoListener listener;
    protected Context context;

    public final void setListener(SearchInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Replaced only by a non-empty fetch, so once it is filled it never returns to null.
     */
    private List<SEInfo> searchInfos;
    /**
     * Channels of the engine picked by the saved key, recomputed whenever the engine list is
     * loaded or a selection is made.
     */
    private List<SEChannelInfo> channelInfos;
    private SearchSelectCallback selectCallback;

    public abstract List<SEInfo> fetchSearchInfos();

    private void ensureSearchInfos() {
        // Fetches only while the cache is empty; a null or empty fetch leaves the cache empty, so
        // the next call tries again.
        if (searchInfos == null || searchInfos.size() == 0) {
            List<SEInfo> infos = fetchSearchInfos();
            if (infos != null && infos.size() > 0) {
                searchInfos = infos;
                channelInfos = resolveCurrentChannels(searchInfos);
            }
        }
    }


    private void selectSearchForActivity(Activity activity) {
        String currName = "";
        // currName starts as "", so this branch runs whenever a non-empty key is saved; with no
        // key saved, the listener simply receives the first entry.
        if (!TextUtils.equals(SearchEngineHelper.getSearchEngineKey(activity), currName)) {
            boolean availableFlag = false;
            currName = SearchEngineHelper.getSearchEngineKey(activity);
            for (SEInfo info : searchInfos) {
                // Matching is case-insensitive here, while resolveChannelsFor and
                // getCurrentEngineName compare exactly.
                if (SearchEngineHelper.equalsIgnoreCase(currName, info.a)) {
                    applySearchInfo(activity, info);
                    availableFlag = true;
                    break;
                }
            }
            // When no entry matches, the saved key is reset and only the listener hears about the
            // first entry; neither applySearchEngine nor the select callback is called.
            if (!availableFlag) {
                // 保存的搜索引擎不在列表中，重置为默认
                SearchEngineHelper.resetSearchEngine(activity);
                notifySelected();
            }
        } else {
            notifySelected();
        }
        // Recomputed last, so the channels follow whatever key the apply or reset calls above left
        // saved.
        channelInfos = resolveCurrentChannels(searchInfos);
    }

    private List<SEChannelInfo> resolveCurrentChannels(List<SEInfo> infos) {
        String currName = SearchEngineHelper.getSearchEngineKey(context);

        return resolveChannelsFor(infos, currName);
    }

    private List<SEChannelInfo> resolveChannelsFor(List<SEInfo> infos, String currName) {
        // Example: with entries X and Y, key "" gives X's channels, a key equal to Y.a gives Y's
        // channels, and an unknown key falls back to X's. An empty or null list gives null.
        if ("".equals(currName)) {
            if (infos == null || infos.size() == 0) {
                return null;
            } else {
                SEInfo info = infos.get(0);
                return info.g;

            }
        } else {
            if (infos == null || infos.size() == 0) {
                return null;
            } else {
                for (final SEInfo info : infos) {
                    if (info.a.equals(currName)) {
                        return info.g;
                    }
                }
                SEInfo info = infos.get(0);
                if (info != null) {
                    return info.g;
                } else {
                    return null;
                }
            }
        }
    }

    public final void refreshSearch(Activity activity) {
        ensureSearchInfos();
        // If nothing has been fetched yet, the listener and the saved key are left alone rather
        // than reconciled against an empty list.
        if (searchInfos == null || searchInfos.size() == 0) {
            return;
        }
        selectSearchForActivity(activity);
    }

    /**
     * 重新获取搜索引擎列表并重新选择当前搜索引擎
     */
    public void reloadSearchInfos(Activity activity) {
        List<SEInfo> infos = fetchSearchInfos();

        // Unlike refreshSearch, this always fetches. An empty result keeps the previous list and
        // skips selection, so channelInfos also stays as it was.
        if (infos != null && infos.size() > 0) {
            searchInfos = infos;
            selectSearchForActivity(activity);
        }
    }

    /**
     * Returns the saved search engine name, or the first one's when none is saved.
     */
    public final String getCurrentName(Context context) {
        String currName = SearchEngineHelper.getSearchEngineKey(context);
        if (!TextUtils.equals(currName, "")) {
            return currName;
        }

        return searchInfos == null ? "" : searchInfos.size() >= 1 ? searchInfos.get(0).a : "";

    }

    public final String getChannelUrlFor(Context context, final int index) {
        ensureSearchInfos();
        final String currName = getCurrentName(context);
        return getChannelUrl(currName, index);
    }

    private String getChannelUrl(String currName, int index) {
        // Example: with three channels, index 2 returns the last channel's c, while index 3 or -1
        // returns null.
        if (channelInfos != null && index >= 0 && index < channelInfos.size()) {

            return channelInfos.get(index).c;
        }
        return null;
    }

    /**
     * 判断该channel的类型是否为app
     */
    public boolean isAppChannel(int index) {
        final String type = "app";
        if (channelInfos != null && index >= 0 && index < channelInfos.size()) {
            SEChannelInfo info = channelInfos.get(index);
            // The type is lowercased before comparing, so "App" and "APP" also match; a null type
            // never counts as an app.
            if (info.a != null && TextUtils.equals(info.a.toLowerCase(), type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断该channel的类型是否为game
     */
    public boolean isGameChannel(int index) {
        final String type = "game";
        if (channelInfos != null && index >= 0 && index < channelInfos.size()) {
            SEChannelInfo info = channelInfos.get(index);
            if (info.a != null && TextUtils.equals(info.a.toLowerCase(), type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前选中通道的title
     */
    public String getChannelTitle(int index) {
        final String type = context.getString(R.string.search_type_web_search);
        String title = type;
        if (channelInfos != null && channelInfos.size() > 0 && index >= 0) {
            final int size = channelInfos.size();
            // Indexes past the end are clamped: with three channels, index 5 reads position 2. A
            // negative index, or no cached channels, keeps the localized web search string.
            int position = index >= size ? (size - 1) : index;
            SEChannelInfo info = channelInfos.get(position);
            title = info.b;
        }
        return title;
    }

    /**
     * 获取当前所有通道数量
     */
    public int getChannelCount() {
        return channelInfos == null ? 0 : channelInfos.size();
    }

    /**
     * Returns the saved engine's name, or the first engine's when none is saved or it is not
     * listed. Returns "" when the list is empty.
     */
    public final String getCurrentEngineName(Context context, int pos) {
        ensureSearchInfos();
        final String currName = getCurrentName(context);
        // getCurrentName already falls back to the first entry's a, so this branch runs only when
        // no key is saved and either the list is empty or its first entry's a is "".
        if ("".equals(currName)) {
            return searchInfos == null || searchInfos.size() == 0 ? "" : searchInfos.get(0).b;
        } else {
            if (searchInfos == null || searchInfos.size() == 0) {
                return "";
            } else {
                for (final SEInfo info : searchInfos) {
                    if (info.a.equals(currName)) {
                        return info.b;
                    }
                }
                return searchInfos.get(0).b;
            }
        }
    }

    private void notifySelected() {
        if (searchInfos != null && searchInfos.size() >= 1) {
            // Reports the first entry, not the entry that matches the saved key.
            SEInfo info = searchInfos.get(0);
            if (listener != null) {
                listener.onSearchInfo(info);
            }
        }
    }

    private void applySearchInfo(Context context, SEInfo searchInfo) {
        if (listener != null) {
            listener.onSearchInfo(searchInfo);
        }
        SearchEngineHelper.applySearchEngine(context, searchInfo);

        if (selectCallback != null) {
            selectCallback.onSelected(searchInfo);
        }
    }

    /**
     * 获取当前搜索信息
     */
    public final SEInfo getCurrentSearchInfo(Context context) {
        // Fetches afresh on every call and leaves the cached lists untouched, so the answer can
        // differ from what the channel getters use.
        List<SEInfo> searchInfos = fetchSearchInfos();
        if (searchInfos == null || searchInfos.size() < 1) {
            return null;
        } else {
            SEInfo currInfo = null;
            String currName = SearchEngineHelper.getSearchEngineKey(context);
            for (final SEInfo info : searchInfos) {
                if (SearchEngineHelper.equalsIgnoreCase(currName, info.a)) {
                    currInfo = info;
                    break;
                }
            }
            if (currInfo != null) {
                return currInfo;
            } else {
                return searchInfos.get(0);
            }
        }
    }

    public void setSelectCallback(SearchSelectCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    /**
     * Called only from applySearchInfo, which means only when refreshSearch or reloadSearchInfos
     * found the saved key in the list.
     */
    public interface SearchSelectCallback {
        void onSelected(SEInfo info);
    }
}
