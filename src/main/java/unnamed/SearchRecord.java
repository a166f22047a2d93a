package unnamed;

/**
 * A search word as stored in the search_record table: the word, the engine's domain and its kind.
 */
public class SearchRecord {
    public String content;
    public String domain;
    public int type;
}
