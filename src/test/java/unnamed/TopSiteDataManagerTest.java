package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home grid's site list: two sources of SiteItem merged by TopSiteDataManager (the lazy
 * Kotlin singleton) and ordered by rank, unranked sites last.
 */
@RunWith(RobolectricTestRunner.class)
public class TopSiteDataManagerTest {

    private static SiteItem site(String url, int rank) {
        SiteItem item = new SiteItem();
        item.url = url;
        item.rank = rank;
        return item;
    }

    private static List<String> urls(List<SiteItem> items) {
        List<String> urls = new ArrayList<>();
        for (SiteItem item : items) {
            urls.add(item.url);
        }
        return urls;
    }

    @Test
    public void mergesBothSourcesByRankAndReplacesOneSource() {
        TopSiteDataManager manager = TopSiteDataManager.Companion.getInstance();
        assertSame(manager, TopSiteDataManager.Companion.getInstance());

        manager.setDataFromSource(Arrays.asList(site("a", 2), new SiteItem()), 1, "home");
        manager.setDataFromSource(Arrays.asList(site("c", 0), site("d", 5)), 2, "local");
        List<SiteItem> merged = manager.getMergedList();
        assertEquals(Arrays.asList("c", "a", "d", null), urls(merged));

        // Clearing source 1 keeps source 2, and the list handed out before is refilled in place.
        manager.setDataFromSource(null, 1, "home");
        assertEquals(Arrays.asList("c", "d"), urls(merged));
        assertSame(merged, manager.getMergedList());
    }
}
