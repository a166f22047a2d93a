package org.tercel.searchprotocol.lib;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Replacement for the maker's search-protocol SDK (not served): its data. The catalogue of search
 * engines, hot words, top sites and suggestion URLs is read from search_protocol.json (JSON), the
 * SDK's settings from s_p_global.prop (key=value); a copy in the app's files folder, where cloud
 * updates land, wins over the one shipped in assets. reload() reads both again.
 */
public class SearchProtocolConfig {
    static final String CATALOGUE_FILE = "search_protocol.json";
    static final String SETTINGS_FILE = "s_p_global.prop";

    private static SearchProtocolConfig instance;

    private volatile JSONObject catalogue = new JSONObject();
    private volatile Properties settings = new Properties();

    public static synchronized SearchProtocolConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SearchProtocolConfig();
            instance.reload(context);
        }
        return instance;
    }

    public void reload(Context context) {
        Properties props = new Properties();
        try {
            InputStream in = open(context, SETTINGS_FILE);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no settings: every key reads as ""
        }
        JSONObject data;
        try {
            InputStream in = open(context, CATALOGUE_FILE);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                data = new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            data = new JSONObject();
        }
        settings = props;
        catalogue = data;
    }

    String getSetting(String key) {
        return settings.getProperty(key, "");
    }

    /** The entries of one list of a catalogue section, e.g. section "engines", list "homepage". */
    JSONArray getList(String section, String key) {
        JSONObject lists = catalogue.optJSONObject(section);
        JSONArray list = lists == null ? null : lists.optJSONArray(key);
        return list == null ? new JSONArray() : list;
    }

    String getSuggestUrl(String key) {
        JSONObject urls = catalogue.optJSONObject("suggest");
        return urls == null ? "" : urls.optString(key, "");
    }

    private static InputStream open(Context context, String name) throws IOException {
        File stored = new File(context.getFilesDir(), name);
        return stored.isFile() ? new FileInputStream(stored) : context.getAssets().open(name);
    }
}
