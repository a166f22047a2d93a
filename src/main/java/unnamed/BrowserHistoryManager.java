package unnamed;

import java.util.LinkedHashSet;

/**
 * In-memory list of the addresses opened from the home page's site tiles in this run; opening
 * one from the bookmarks takes it off.
 */
public class BrowserHistoryManager {
    private static BrowserHistoryManager instance;
    private final LinkedHashSet<String> urls = new LinkedHashSet<String>();

    public static synchronized BrowserHistoryManager getInstance() {
        if (instance == null) {
            instance = new BrowserHistoryManager();
        }
        return instance;
    }

    public synchronized void recordUrl(String url) {
        urls.add(url);
    }

    public synchronized void removeItem(String url) {
        urls.remove(url);
    }
}
