package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selvivo.copy.CopyFloatManager;
import com.selvivo.copy.CopyFloatPrefs;

import org.cloud.library.CloudConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigUpdateTest {

    @Test
    public void updatedPropFileOverridesTheShippedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CopyFloatManager manager = CopyFloatManager.getInstance(app);
        manager.resetPrefs();
        // The shipped s_copy_float.prop shows the copy notification.
        assertTrue(manager.shouldShowNotify());
        try {
            CloudConfig.updateFile(app, "s_copy_float.prop",
                    new ByteArrayInputStream("show_copy_notify=0\n".getBytes("UTF-8")));
            // What UpdateHelper.applyUpdate does for this file.
            manager.resetPrefs();
            assertFalse(manager.shouldShowNotify());
        } finally {
            new File(app.getFilesDir(), "s_copy_float.prop").delete();
            CopyFloatPrefs.getInstance(app).reset(app);
        }
    }
}
