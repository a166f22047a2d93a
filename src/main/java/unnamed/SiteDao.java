package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-site tiles in the browser provider's t_h_r table: one row per site the user added or
 * ranked, in position order.
 */
public class SiteDao {
    private static final Uri URI = Uri.parse("content://com.shenyou.mobile.provider.Browser/t_h_r");

    public static List<SiteItem> querySites(ContentResolver cr) {
        List<SiteItem> sites = new ArrayList<SiteItem>();
        Cursor c = null;
        try {
            c = cr.query(URI, null, null, null, "pos ASC");
            while (c != null && c.moveToNext()) {
                SiteItem site = new SiteItem();
                site.id = c.getInt(c.getColumnIndex("_id"));
                site.key = c.getString(c.getColumnIndex("key"));
                site.title = c.getString(c.getColumnIndex("title"));
                site.url = c.getString(c.getColumnIndex("url"));
                site.iconUrl = c.getString(c.getColumnIndex("imgUrl"));
                site.color = c.getInt(c.getColumnIndex("bgColor"));
                site.highlighted = c.getInt(c.getColumnIndex("deepColor")) == 0;
                site.position = c.getInt(c.getColumnIndex("pos"));
                site.themeIndex = c.getInt(c.getColumnIndex("colorIndex"));
                site.dismissed = c.getInt(c.getColumnIndex("isDel")) == 1;
                site.extra = c.getString(c.getColumnIndex("word"));
                site.synced = c.getInt(c.getColumnIndex("us")) == 1;
                site.rank = c.getInt(c.getColumnIndex("site_sort"));
                sites.add(site);
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(c);
        }
        return sites;
    }

    /** Updates the site's row, or adds one (and gives the site its id) when it has none yet. */
    public static void saveSite(ContentResolver cr, SiteItem site) {
        try {
            if (site.id > 0 && updateSite(cr, site) > 0) {
                return;
            }
            Uri uri = cr.insert(URI, toValues(site));
            if (uri != null) {
                site.id = (int) ContentUris.parseId(uri);
            }
        } catch (Exception e) {
        }
    }

    /** Updates the site's row; a site without one (a dismissed home site) gets its row now. */
    public static int updateSite(ContentResolver cr, SiteItem site) {
        if (site.id <= 0) {
            saveSite(cr, site);
            return site.id > 0 ? 1 : 0;
        }
        try {
            return cr.update(URI, toValues(site), "_id=?", new String[]{String.valueOf(site.id)});
        } catch (Exception e) {
            return 0;
        }
    }

    /** Drops the row's site key, so the tile counts as a plain user site. */
    public static void clearSiteId(ContentResolver cr, SiteItem site) {
        try {
            ContentValues values = new ContentValues();
            values.put("key", "");
            cr.update(URI, values, "_id=?", new String[]{String.valueOf(site.id)});
        } catch (Exception e) {
        }
    }

    /** The position that the newest row takes: the number of rows stored. */
    public static int nextRank(ContentResolver cr) {
        Cursor c = null;
        try {
            c = cr.query(URI, new String[]{"_id"}, null, null, null);
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            CloseUtils.closeQuietly(c);
        }
    }

    private static ContentValues toValues(SiteItem site) {
        ContentValues values = new ContentValues();
        values.put("key", site.key);
        values.put("title", site.title);
        values.put("url", site.url);
        values.put("imgUrl", site.iconUrl);
        values.put("bgColor", site.color);
        values.put("deepColor", site.highlighted ? 0 : 1);
        values.put("pos", site.position);
        values.put("colorIndex", site.themeIndex);
        values.put("isDel", site.dismissed ? 1 : 0);
        values.put("word", site.extra);
        values.put("us", site.synced ? 1 : 0);
        values.put("site_sort", site.rank);
        return values;
    }
}
