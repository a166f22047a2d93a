package unnamed;

import org.tercel.searchprotocol.lib.SEInfo;

/**
 * Told which search engine SearchChannelManager selected.
 */
public interface SearchInfoListener {
    void onSearchInfo(SEInfo info);
}
