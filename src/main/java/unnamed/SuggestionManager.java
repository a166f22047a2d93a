/*
 * Sends one query both to a remote requester and to a local SuggestionProvider, and passes their
 * results to a single listener. requestSuggestions records the query and listener, so each call
 * replaces the previous ones. Both callbacks drop results whose query no longer matches the latest
 * one, ignoring case. Remote lookups start off and local lookups start on until the setters change
 * them.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.superman.suggestion.SuggestionItem;
import com.superman.suggestion.SuggestionProvider;
import com.superman.suggestion.SuggestionResultCallback;

import java.util.List;

public class SuggestionManager {
    private Context context = null;
    private SuggestionRequester requester = null;
    private String query;
    private SuggestionProvider localSuggester = null;
    private boolean remoteEnabled = false;
    private boolean localEnabled = true;
    private SuggestionListener listener;
    private SuggestionCallback remoteCallback;
    private SuggestionResultCallback localCallback;
    /**
     * Volatile so that the double-checked locking in getInstance cannot hand out a half-built
     * instance.
     */
    private static volatile SuggestionManager instance;

    private SuggestionManager(Context context) {
        // Results are only delivered while they still match the latest query
        remoteCallback = new SuggestionCallback(){
            @Override
            public final void onSuggestions(String query, List<SuggestionData.Item> suggestions) {
                // Typing "Ca" then "Cat" makes a late result for "Ca" fail the match and be
                // dropped, while "CAT" and "cat" match. An empty current query or result query
                // never passes.
                if (!TextUtils.isEmpty(SuggestionManager.this.query) && !TextUtils.isEmpty(query) && TextUtils.equals(SuggestionManager.this.query.toLowerCase(), query.toLowerCase()) && listener != null) {
                    listener.onRemoteSuggestions(suggestions);
                }
            }
        };
        localCallback = new SuggestionResultCallback(){

            @Override
            public final void onResult(String query, List<SuggestionItem> suggestions) {
                if (!TextUtils.isEmpty(SuggestionManager.this.query) && !TextUtils.isEmpty(query) && TextUtils.equals(SuggestionManager.this.query.toLowerCase(), query.toLowerCase()) && listener != null) {
                    listener.onLocalSuggestions(query, suggestions);
                }
            }

        };
        // Only the application context is kept, so this singleton does not keep a passed-in
        // Activity alive.
        this.context = context.getApplicationContext();
        this.requester = new SuggestionRequester(this.context);
        this.localSuggester = new SuggestionProvider(this.context);
    }

    public static SuggestionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SuggestionManager.class) {
                if (instance == null) {
                    instance = new SuggestionManager(context);
                }
            }
        }
        return instance;
    }

    public void setRemoteEnabled(boolean enabled) {
        this.remoteEnabled = enabled;
    }

    public void setLocalEnabled(boolean enabled) {
        this.localEnabled = enabled;
    }

    /**
     * The tracked query and listener are replaced before any request starts, so results still in
     * flight for an earlier query are filtered out by the callbacks.
     */
    public void requestSuggestions(String query, String mimeType, SuggestionListener listener) {
        this.query = query;
        this.listener = listener;
        if (this.requester != null && this.remoteEnabled) {
            // The value 2 goes into the remote body as its type field.
            this.requester.fetchSuggestions(query, 2, this.remoteCallback);
        }
        if (this.localSuggester != null && this.localEnabled) {
            this.localSuggester.requestSuggestions(this.context, query, mimeType, this.localCallback);
        }
    }
}
