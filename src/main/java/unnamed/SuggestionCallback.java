/*
 * Receives remote suggestion items for a query; failed requests deliver a null list.
 */
package unnamed;

import java.util.List;

public interface SuggestionCallback {

    public void onSuggestions(String query, List<SuggestionData.Item> suggestions);
}
