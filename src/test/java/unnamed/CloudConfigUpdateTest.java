package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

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
    public void updatedPropFileReachesItsConfigThroughTheAppsUpdatePath() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CommonConfig.getInstance(app).reload();
        // The shipped browser_common_new.prop has no web-search page.
        assertEquals("", CommonConfig.getInstance(app).getWebSearchConfig());
        try {
            // The SDK stores the new file and announces it; the app's listener (set at start)
            // hands it to PropUpdateDispatcher, which reloads the config through ProcessProvider.
            CloudConfig.updateFile(app, "browser_common_new.prop",
                    new ByteArrayInputStream("w_s=http://127.0.0.1/search\n".getBytes("UTF-8")));
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 100 && "".equals(CommonConfig.getInstance(app).getWebSearchConfig()); i++) {
                Thread.sleep(50);
            }
            assertEquals("http://127.0.0.1/search", CommonConfig.getInstance(app).getWebSearchConfig());
        } finally {
            new File(app.getFilesDir(), "browser_common_new.prop").delete();
            CommonConfig.getInstance(app).reload();
        }
    }
}
