package unnamed;

import android.content.Context;

import com.selvivo.browser.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * A key=value config read from a .prop file: the cloud-updated copy in the app's files folder,
 * else the one shipped in assets. PropFileManager reloads it when the cloud updates its file.
 */
public class BaseConfig {
    private final Context context;
    final String fileName;
    private final String charset;
    private volatile Properties props = new Properties();

    public BaseConfig(Context context, String fileName) {
        this(context, fileName, "utf-8");
    }

    public BaseConfig(Context context, String fileName, String charset) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.fileName = fileName;
        this.charset = charset;
        load();
        PropFileManager.getInstance(this.context).add(this);
    }

    /** Reads the file again; a missing or unreadable file leaves no values. */
    void load() {
        Properties loaded = new Properties();
        InputStream is = null;
        try {
            is = FileUtils.openInputStream(context, fileName);
            loaded.load(new InputStreamReader(is, charset));
        } catch (Exception ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        props = loaded;
    }

    protected String readRawString(String key) {
        return props.getProperty(key);
    }

    protected String readString(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    protected int readInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(props.getProperty(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    protected long readLong(String key, long defaultValue) {
        try {
            return Long.parseLong(props.getProperty(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public String getString(String key) {
        return readRawString(key);
    }

    public String getValue(String key) {
        return readRawString(key);
    }

    public String getString(String key, String defaultValue) {
        return readString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return readInt(key, defaultValue);
    }
}
