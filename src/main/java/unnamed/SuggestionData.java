package unnamed;

import java.util.List;

/**
 * The "data" part of a suggestion answer: its list of suggestions ("poly").
 */
public class SuggestionData {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * The requester's name for a suggestion; the record is SuggestionResponse.Suggestion.
     */
    public static class Item extends SuggestionResponse.Suggestion {
    }
}
