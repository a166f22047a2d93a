package com.file.deal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.alex.analytics.a;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.EventTracker;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest {

    @Test
    public void fileEventReachesAnalyticsWithItsFieldsOnceTheAppHasStarted() {
        // Robolectric started the app, whose start joins FileDealStats to the analytics SDK.
        FileDealStats.logCategoryEvent("video", "open", "download_list");

        List<a.Event> events = a.getEvents();
        a.Event event = events.get(events.size() - 1);
        assertEquals("fileDeal", event.tracker);
        assertEquals(67244405, event.id);
        assertEquals("video", event.params.getString("category_s"));
        assertEquals("open", event.params.getString("action_s"));
        assertEquals("download_list", event.params.getString("from_source_s"));
    }

    @Test
    public void browserEventReachesAnalyticsWithTheUserPropertiesThatTheStartAdds() {
        // The app's start set up EventTracker, whose hook adds the user properties to each event.
        EventTracker.trackNameSource("set_default_browser", "browser_setting");

        List<a.Event> events = a.getEvents();
        a.Event event = events.get(events.size() - 1);
        assertEquals("browser", event.tracker);
        assertEquals(67262581, event.id);
        assertEquals("set_default_browser", event.params.getString("name_s"));
        assertEquals("browser_setting", event.params.getString("from_source_s"));
        assertTrue(event.params.getBoolean("download_complete_notice_b"));
        assertTrue(event.params.containsKey("desktop_site_b"));
    }
}
