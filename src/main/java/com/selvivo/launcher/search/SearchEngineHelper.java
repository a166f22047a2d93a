package com.selvivo.launcher.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

import java.util.List;

import org.tercel.searchprotocol.lib.SEInfo;

/**
 * The chosen search engine (its key, kept in BrowserPrefs; "" while none is chosen) and voice
 * search through the platform's speech recognizer.
 */
public final class SearchEngineHelper {
    private static final String KEY_SEARCH_ENGINE = "sp_key_search_engine";

    private SearchEngineHelper() {
    }

    public static void applySearchEngine(Context context, SEInfo info) {
        setCurrentSearchEngine(context, info.a);
    }

    public static void setCurrentSearchEngine(Context context, String key) {
        BrowserPrefs.saveString(context, KEY_SEARCH_ENGINE, key);
    }

    public static String getSearchEngineKey(Context context) {
        return BrowserPrefs.getString4(context, KEY_SEARCH_ENGINE, "");
    }

    public static void resetSearchEngine(Context context) {
        setCurrentSearchEngine(context, "");
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * The key of the bundled top-site file ab_new_ts.db is not in the sources and stays hidden; no
     * such file ships, so there is no key.
     */
    public static String getDecryptKey() {
        return null;
    }

    public static boolean isVoiceSearchAvailable(Activity activity) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        return !activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void startVoiceSearch(Activity activity, int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The best match of a finished voice search, or null. */
    public static String getVoiceSearchResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        return results == null || results.isEmpty() ? null : results.get(0);
    }
}
