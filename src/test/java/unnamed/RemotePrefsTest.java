package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvivo.copy.CopyFloatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemotePrefsTest {

    @Test
    public void valuesWrittenThroughTheHubRegisteredAtStartAreReadBack() {
        Context app = RuntimeEnvironment.getApplication();

        // The copy-float prompt keeps its daily count in RemotePrefs: a fourth show is refused.
        CopyFloatManager manager = CopyFloatManager.getInstance(app);
        manager.setDonotRemind(false);
        manager.setClickedToday(false);
        manager.setShowTimes(2);
        assertTrue(manager.shouldShowFloat());
        manager.setShowTimes(3);
        assertEquals(3, manager.getShowTimes());
        assertFalse(manager.shouldShowFloat());
        manager.setDonotRemind(true);
        manager.setShowTimes(0);
        assertFalse(manager.shouldShowFloat());

        assertTrue(RemotePrefs.commitString(app, "service_process_sp", "sp_downloaded_videos", "v1"));
        assertEquals("v1", RemotePrefs.getString(app, "service_process_sp", "sp_downloaded_videos", ""));
        assertEquals("v1", RemotePrefs.getAll(app, "service_process_sp").get("sp_downloaded_videos"));
        RemotePrefs.remove(app, "service_process_sp", "sp_downloaded_videos");
        assertEquals("", RemotePrefs.getString(app, "service_process_sp", "sp_downloaded_videos", ""));
    }
}
