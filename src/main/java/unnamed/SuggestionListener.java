/*
 * Receives local and remote suggestions through separate methods, each called only while its query
 * still matches the latest one.
 */
package unnamed;

import com.superman.suggestion.SuggestionItem;

import java.util.List;

public interface SuggestionListener {

    public void onLocalSuggestions(String query, List<SuggestionItem> suggestions);

    public void onRemoteSuggestions(List<SuggestionData.Item> suggestions);
}
