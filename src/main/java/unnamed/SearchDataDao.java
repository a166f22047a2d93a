package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Search words in the browser provider's search_record table, newest first. clear removes them
 * all; clearAll is the start-up trim that keeps only the newest ones.
 */
public class SearchDataDao {
    private static final Uri URI = Uri.parse("content://com.shenyou.mobile.provider.Browser/search_record");
    private static final String ORDER = "last_require_time DESC";
    /** How many words the start-up trim keeps. */
    private static final int KEEP = 300;

    public static Cursor query(ContentResolver cr) {
        return cr.query(URI, null, null, null, ORDER);
    }

    /** Words that start with key. */
    public static Cursor query(ContentResolver cr, String key) {
        return cr.query(URI, null, "content LIKE ?", new String[]{key + "%"}, ORDER);
    }

    public static void clear(ContentResolver cr) {
        try {
            cr.delete(URI, null, null);
        } catch (Exception e) {
        }
    }

    public static void clearAll(ContentResolver cr) {
        try {
            cr.delete(URI, "_id NOT IN (SELECT _id FROM search_record ORDER BY " + ORDER + " LIMIT ?)",
                    new String[]{String.valueOf(KEEP)});
        } catch (Exception e) {
        }
    }

    public static void delete(ContentResolver cr, String keyword) {
        try {
            cr.delete(URI, "content=?", new String[]{keyword});
        } catch (Exception e) {
        }
    }

    /** A word searched again moves to the top instead of being stored twice. */
    public static void insert(ContentResolver cr, SearchRecord record) {
        try {
            ContentValues values = new ContentValues();
            values.put("content", record.content);
            values.put("domain", record.domain);
            values.put("type", record.type);
            values.put("last_require_time", System.currentTimeMillis());
            if (cr.update(URI, values, "content=?", new String[]{record.content}) == 0) {
                cr.insert(URI, values);
            }
        } catch (Exception e) {
        }
    }
}
