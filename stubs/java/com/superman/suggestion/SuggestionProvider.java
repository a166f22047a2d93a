package com.superman.suggestion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.tercel.searchprotocol.lib.SearchProtocolManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the maker's suggestion SDK (not served). The engine's suggestion URL comes from
 * the search-protocol SDK (its catalogue's "suggest" entries, "%s" standing for the query); the
 * answer is the usual suggestion JSON, ["query", ["word", ...], ...], fetched on a worker thread.
 */
public class SuggestionProvider {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SuggestionProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Looks the query up with the suggestion URL of the engine named by engineKey.
     */
    public void requestSuggestions(Context context, final String query, String engineKey,
                                   final SuggestionResultCallback callback) {
        final String template = SearchProtocolManager.getInstance(this.context).getSuggestUrl(engineKey);
        new Thread("SuggestionProvider") {
            @Override
            public void run() {
                final List<SuggestionItem> words = fetch(template, query);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(query, words);
                        }
                    }
                });
            }
        }.start();
    }

    private static List<SuggestionItem> fetch(String template, String query) {
        List<SuggestionItem> words = new ArrayList<SuggestionItem>();
        if (TextUtils.isEmpty(template) || TextUtils.isEmpty(query) || !template.contains("%s")) {
            return words;
        }
        HttpURLConnection connection = null;
        try {
            URL url = new URL(template.replace("%s", URLEncoder.encode(query, "UTF-8")));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return words;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONArray list = new JSONArray(out.toString("UTF-8")).optJSONArray(1);
            for (int i = 0; list != null && i < list.length(); i++) {
                String word = list.optString(i);
                if (!TextUtils.isEmpty(word)) {
                    SuggestionItem item = new SuggestionItem();
                    item.word = word;
                    words.add(item);
                }
            }
        } catch (Exception e) {
            // no words for an unreachable engine or an answer in another form
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return words;
    }
}
