/*
 * Reads a local script into memory on a TaskExecutor thread as soon as the loader is built.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

class LocalScriptLoader {

    /**
     * Volatile so the background write is seen by readers; stays null until the read finishes, and
     * for good if it throws IOException.
     */
    private volatile String script;

    LocalScriptLoader(Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                loadScript(context);
            }
        });
    }

    String getScript() {
        return script;
    }

    private void loadScript(Context context) {
        InputStream inputStream = FileUtils.openInputStream(context, "p_l_w.js");
        try {
            script = StreamUtils.readString(inputStream, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(inputStream);
        }
    }
}
