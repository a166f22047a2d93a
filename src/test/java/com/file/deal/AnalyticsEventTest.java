package com.file.deal;

import static org.junit.Assert.assertEquals;

import org.alex.analytics.a;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
