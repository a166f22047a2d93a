package unnamed;

/**
 * One top-site tile: a home site from the search-protocol list (source 1), a site the user added
 * (source 2), or a special tile ("more"/"all sites", the "+" add item). Rows of the t_h_r table
 * are read into and written from these fields.
 */
public class SiteItem {
    /** Row id in t_h_r. */
    public int id;
    /** Site key from the server or the web store; empty for a plain user site or a special tile. */
    public String key = "";
    public String title;
    /** Title the user gave the tile; shown before title. */
    public String customTitle;
    public String url;
    public String iconUrl;
    public String extra;
    public String tag;
    public int color;
    /** The tile colour is light, so its text is drawn dark. */
    public boolean highlighted;
    public int position;
    public int themeIndex;
    /** Order chosen by the user; negative when unranked. */
    public int rank = -1;
    /** Order given by the server. */
    public int sortOrder;
    /** 1 for a home site, 2 for a local (user) site. */
    public int source;
    public boolean pinned;
    public boolean hidden;
    public boolean dismissed;
    public boolean synced;
    /** The "more" ("all sites") tile. */
    public boolean isMore;
    /** The "+" tile that adds a site. */
    public boolean isAddItem;
    public boolean isBuiltIn;
    public int savedPageId;

    public SiteItem() {
    }

    public SiteItem(boolean isMore, int color) {
        this.isMore = isMore;
        this.color = color;
    }

    public boolean isHomeSite() {
        return source == 1;
    }

    public boolean isLocalSite() {
        return source == 2;
    }
}
