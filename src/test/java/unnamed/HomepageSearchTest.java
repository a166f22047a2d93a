package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.selvivo.browser.utils.UrlUtils;
import com.selvivo.launcher.search.SearchEngineHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.tercel.searchprotocol.lib.SEInfo;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomepageSearchTest {

    @Test
    public void engineListLoadsAndTheChosenEngineTurnsAQueryIntoItsSearchUrl() {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        HomepageSearchManager manager = HomepageSearchManager.getInstance(app);

        List<SEInfo> engines = manager.fetchSearchInfos();
        assertEquals(3, engines.size());
        assertEquals("google", engines.get(0).a);

        // Chosen as the engine screen does: stored, then the manager reselects.
        SearchEngineHelper.applySearchEngine(activity, engines.get(1));
        manager.reloadSearchInfos(activity);
        assertEquals("Bing", manager.getCurrentEngineName(app, 0));
        assertEquals("https://www.bing.com/search?q=red+fox",
                UrlUtils.buildSearchUrl(app, "red fox", manager.getChannelUrlFor(app, 0)));

        // A saved key the list no longer has falls back to the first engine.
        SearchEngineHelper.setCurrentSearchEngine(app, "gone");
        manager.reloadSearchInfos(activity);
        assertEquals("https://www.google.com/search?q=red+fox",
                UrlUtils.buildSearchUrl(app, "red fox", manager.getChannelUrlFor(app, 0)));
    }
}
