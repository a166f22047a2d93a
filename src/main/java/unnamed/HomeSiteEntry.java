package unnamed;

/**
 * A home-page site from the search-protocol list, before TopSiteManager turns it into a tile.
 */
public class HomeSiteEntry {
    public String key;
    public String title;
    public String url;
    public String iconUrl;
    public String tag;
    public int color;
    public int sortOrder;
    public boolean highlighted;
    public boolean pinned;
}
