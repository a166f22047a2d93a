/*
 * Holds another local script in a lazily created process-wide singleton, read on whichever thread
 * calls init.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

public class OptimizedScriptHolder {

    private static OptimizedScriptHolder instance;
    private String script;

    public synchronized static OptimizedScriptHolder getInstance() {
        if (instance == null) {
            instance = new OptimizedScriptHolder();
        }
        return instance;
    }

    /**
     * Must run before getScript returns text; it blocks the caller while reading, and a repeat
     * call rereads the file and replaces the stored script.
     */
    public void init(Context context) {
        loadScript(context);
    }

    /**
     * Null before init or if reading threw IOException.
     */
    public String getScript() {
        return script;
    }

    private void loadScript(Context context) {
        InputStream inputStream = FileUtils.openInputStream(context, "o_p_t_w.js");
        try {
            script = StreamUtils.readString(inputStream, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(inputStream);
        }
    }
}
