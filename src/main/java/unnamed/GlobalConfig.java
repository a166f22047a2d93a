/*
 * Loads a global properties file into a lazily created process-wide instance, leaving the
 * properties empty if the file cannot be read, and parses integer switches from it with a fallback
 * value.
 */
package unnamed;

import android.content.Context;

import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GlobalConfig {
    private final Properties properties = new Properties();

    private GlobalConfig(Context context) {
        InputStream is = null;
        try {
            is = FileUtils.openInputStream(context, "browser_global.prop");
            properties.load(is);
        } catch (Exception e) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static volatile GlobalConfig instance;

    public static GlobalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final synchronized void reload() {
        // Replaces the static instance with a freshly loaded one. The synchronized keyword here
        // locks the instance it is called on, not GlobalConfig.class, and callers holding the old
        // reference keep its values.
        instance = new GlobalConfig(SuperBrowserApplication.mContext.getApplicationContext());
    }

    public boolean isLachesisLogEnabled(){
        return getIntProperty("lachesis.log.enable", 0) == 1;
    }

    public int getIntProperty(String name, int defaultValue) {
        int rst;
        try {
            // Example: a missing key yields "0" from the default and parses to 0, so logging is
            // off. A value such as "on" throws NumberFormatException, which also yields the
            // default.
            String value = properties.getProperty(name, String.valueOf(defaultValue));
            rst = Integer.parseInt(value);
        } catch (Exception e) {
            rst = defaultValue;
        }
        return rst;
    }

}
