package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the loaded prop-file configs (BaseConfig), so that a cloud update of one of their files
 * reloads them.
 */
public class PropFileManager {
    private static PropFileManager instance;
    private final Map<BaseConfig, Boolean> configs = new WeakHashMap<>();

    public static synchronized PropFileManager getInstance(Context context) {
        if (instance == null) {
            instance = new PropFileManager();
        }
        return instance;
    }

    synchronized void add(BaseConfig config) {
        configs.put(config, Boolean.TRUE);
    }

    /** True when a loaded config reads the file of this name. */
    public synchronized boolean isPropFile(String name) {
        for (BaseConfig config : configs.keySet()) {
            if (config.fileName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Reads every loaded config's file again. */
    public void reload() {
        ArrayList<BaseConfig> list;
        synchronized (this) {
            list = new ArrayList<>(configs.keySet());
        }
        for (BaseConfig config : list) {
            config.load();
        }
    }
}
