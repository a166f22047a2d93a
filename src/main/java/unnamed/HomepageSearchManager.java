/*
 * Supplies the homepage search engine list to SearchChannelManager by asking the provider from c.a
 * for its "homepage" entries, and maps an engine key to the b value of the matching entry. The
 * single instance stores the application context in the inherited field that the base class reads
 * for channel lookups and titles.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;
import org.tercel.searchprotocol.lib.c;

/**
 * homepage exclusive.
 */
public class HomepageSearchManager extends SearchChannelManager {
    private static final String logTag = "bfc";
    private static HomepageSearchManager instance;

    private c provider;


    @Override
    public List<SEInfo> fetchSearchInfos() {

        if (provider != null) {
            return provider.f("homepage");
        } else {
            return null;
        }
    }


    public synchronized static HomepageSearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new HomepageSearchManager(context);
        }
        return instance;
    }

    private HomepageSearchManager(Context context) {
        this.context = context.getApplicationContext();
        provider = c.a(context);

    }

    public String getHomepageUrl(Context context, final String searchEngine) {

        List<SEInfo> searchInfos = provider.f("homepage");
        for (SEInfo info : searchInfos) {
            // Matching is exact and case-sensitive; an empty engine key or no matching entry gives
            // "".
            if (!TextUtils.isEmpty(searchEngine) && searchEngine.equals(info.a)) {
                return info.b;
            }
        }
        return "";
    }
}
