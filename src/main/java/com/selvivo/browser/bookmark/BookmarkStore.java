/*
 * Static helpers over one content-provider table that holds bookmarks, browsing history and
 * private sites in the same rows, told apart by the bookmark flag, the visit count and the
 * privacy_site flag. Read methods return cursors that the caller must close. The save and record
 * methods look the URL up first and then either update the matching rows or insert a new one.
 * Visits raise the count through recordVisit, removing history only zeroes counts, and
 * purgeUnusedEntries and trimHistory delete rows that no flag or count still keeps. Write failures
 * are caught and dropped, so callers get no error signal.
 */
package com.selvivo.browser.bookmark;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.CloseUtils;

public class BookmarkStore {

    /**
     * Every query, update, insert and delete in this class targets this URI, and ChromeBookmarks
     * writes its imports through it as well.
     */
    public static final Uri bookmarksUri = Uri.parse("content://com.shenyou.mobile.provider.Browser/bookmarks");
    public static final Uri touchIconInfoUri = Uri.parse("content://com.shenyou.mobile.provider.Browser/bookmark_and_touchicon_info");

    /**
     * Columns for bookmark listings, used by queryBookmarks and queryPrivateSites;
     * getBookmarkItems reads id, url, title and favicon from it.
     */
    private static final String[] fullProjection = new String[]{
            Columns.Bookmarks.ID,
            Columns.Bookmarks.TITLE,
            Columns.Bookmarks.URL,
            Columns.Bookmarks.PARENT,
            Columns.Bookmarks.CREATED,
            Columns.Bookmarks.DATE,
            Columns.Bookmarks.FOLDER,
            Columns.Bookmarks.FAVICON,
            Columns.Bookmarks.TOUCH_ICON_URL
    };

    /**
     * Columns for the visit-based queries and queryAllSorted; unlike fullProjection it carries the
     * visit count and the bookmark flag but not parent or folder.
     */
    private static final String[] visitProjection = new String[]{
            Columns.Bookmarks.ID,
            Columns.Bookmarks.TITLE,
            Columns.Bookmarks.URL,
            Columns.Bookmarks.CREATED,
            Columns.Bookmarks.DATE,
            Columns.Bookmarks.VISITS,
            Columns.Bookmarks.FAVICON,
            Columns.Bookmarks.BOOKMARK,
            Columns.Bookmarks.TOUCH_ICON_URL
    };

    /**
     * Lighter column set for searchBookmarks, without the id or the created time.
     */
    private static final String[] summaryProjection = new String[]{
            Columns.Bookmarks.TITLE,
            Columns.Bookmarks.URL,
            Columns.Bookmarks.BOOKMARK,
            Columns.Bookmarks.DATE,
            Columns.Bookmarks.VISITS,
            Columns.Bookmarks.FAVICON,
            Columns.Bookmarks.TOUCH_ICON_URL
    };

    /**
     * Bookmarked rows, newest-created first, excluding private sites. A NULL privacy_site counts
     * as not private, because recordVisit and the importers insert rows without setting that
     * column.
     */
    public static Cursor queryBookmarks(ContentResolver cr) {
        return cr.query(bookmarksUri, fullProjection,
                Columns.Bookmarks.BOOKMARK + " = 1 AND ("
                        + Columns.Bookmarks.PRIVACY_SITE + " IS NULL OR "
                        + Columns.Bookmarks.PRIVACY_SITE + " = 0)",
                null,
                Columns.Bookmarks.CREATED + " DESC");
    }

    /**
     * History means at least one visit and a known title, so entries saved only as bookmarks
     * (visits 0) stay out; ordered by the last visit time.
     */
    public static Cursor queryRecentlyVisited(ContentResolver cr) {
        return cr.query(bookmarksUri, visitProjection,
                Columns.Bookmarks.VISITS + " > 0 AND " + Columns.Bookmarks.TITLE + " IS NOT NULL ",
                null,
                Columns.Bookmarks.DATE + " DESC");
    }

    /**
     * Rows opened three or more times, busiest first. The LIMIT is appended to the sort-order
     * string, so the cap of 25 relies on the provider placing that string at the end of its SQL.
     */
    public static Cursor queryMostVisited(ContentResolver cr) {
        return cr.query(bookmarksUri, visitProjection,
                Columns.Bookmarks.VISITS + " >= 3 AND " + Columns.Bookmarks.TITLE + " IS NOT NULL ",
                null,
                Columns.Bookmarks.VISITS + " DESC LIMIT 25");
    }

    public static Cursor queryTodayVisited(ContentResolver cr) {
        // Calendar.getInstance uses the device's default time zone, so clearing hour, minute,
        // second and millisecond turns the current instant into local midnight.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long todayStart = cal.getTimeInMillis();

        // date holds the latest visit, because recordVisit overwrites it on each visit, so a page
        // visited yesterday and again today appears only here.
        return cr.query(bookmarksUri, visitProjection,
                Columns.Bookmarks.VISITS + " > 0 AND "
                        + Columns.Bookmarks.DATE + " >= " + todayStart + " AND "
                        + Columns.Bookmarks.TITLE + " IS NOT NULL ",
                null,
                Columns.Bookmarks.DATE + " DESC");
    }

    public static Cursor queryYesterdayVisited(ContentResolver cr) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long todayStart = cal.getTimeInMillis();
        // Worked example: at 14:30, todayStart is today's 00:00 and yesterdayStart is the previous
        // day's 00:00. Stepping the calendar by DAY_OF_YEAR, rather than subtracting 86,400,000
        // ms, keeps the bound at local midnight across daylight-saving changes.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayStart = cal.getTimeInMillis();

        // The range is half-open, from yesterdayStart up to but not including todayStart, so
        // bounds computed at the same moment split history into today, yesterday and earlier with
        // no overlap.
        return cr.query(bookmarksUri, visitProjection,
                Columns.Bookmarks.VISITS + " > 0 AND "
                        + Columns.Bookmarks.DATE + " >= " + yesterdayStart + " AND "
                        + Columns.Bookmarks.DATE + " < " + todayStart + " AND "
                        + Columns.Bookmarks.TITLE + " IS NOT NULL ",
                null,
                Columns.Bookmarks.DATE + " DESC");
    }

    public static Cursor queryEarlierVisited(ContentResolver cr) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Same local-midnight reset, stepped back one day, so earlier means last visited before
        // yesterday began.
        cal.add(Calendar.DAY_OF_YEAR, -1);
        long yesterdayStart = cal.getTimeInMillis();

        return cr.query(bookmarksUri, visitProjection,
                Columns.Bookmarks.VISITS + " > 0 AND "
                        + Columns.Bookmarks.DATE + " < " + yesterdayStart + " AND "
                        + Columns.Bookmarks.TITLE + " IS NOT NULL ",
                null,
                Columns.Bookmarks.DATE + " DESC");
    }

    /**
     * Prefix search over URLs and titles, returning at most 8 matches, most recently visited
     * first. An empty or null query returns null rather than a cursor, so callers must handle
     * null.
     */
    public static Cursor searchBookmarks(ContentResolver cr, String query) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        // The trailing % turns every LIKE into a prefix match.
        String pattern = query + "%";
        if (query.startsWith("http") || query.startsWith("file")) {
            return cr.query(bookmarksUri, summaryProjection,
                    Columns.Bookmarks.URL + " LIKE ? ",
                    new String[]{pattern},
                    Columns.Bookmarks.DATE + " DESC LIMIT 8");
        }
        String[] args = new String[]{
                "http://" + pattern,
                "http://www." + pattern,
                "https://" + pattern,
                "https://www." + pattern,
                "https://m." + pattern,
                "http://m." + pattern,
                pattern,
                pattern
        };
        // The OR group is parenthesised so the trailing URL IS NOT NULL applies to every
        // alternative, including the title match.
        return cr.query(bookmarksUri, summaryProjection,
                "(" + Columns.Bookmarks.URL + " LIKE ? OR "
                        + Columns.Bookmarks.URL + " LIKE ? OR "
                        + Columns.Bookmarks.URL + " LIKE ? OR "
                        + Columns.Bookmarks.URL + " LIKE ? OR "
                        + Columns.Bookmarks.URL + " LIKE ? OR "
                        + Columns.Bookmarks.URL + " LIKE ? OR "
                        + Columns.Bookmarks.URL + " LIKE ? OR "
                        + Columns.Bookmarks.TITLE + " LIKE ?) AND "
                        + Columns.Bookmarks.URL + " IS NOT NULL ",
                args,
                Columns.Bookmarks.DATE + " DESC LIMIT 8");
    }

    /**
     * Counts one visit to url. An existing row gets its count raised by one and its date set to
     * now (visits 2 becomes 3); otherwise a new history-only row starts at one visit.
     */
    public static void recordVisit(ContentResolver cr, String url, String title) {
        Cursor cursor = null;
        try {
            cursor = cr.query(bookmarksUri,
                    new String[]{Columns.Bookmarks.ID, Columns.Bookmarks.VISITS},
                    "url=?",
                    new String[]{url},
                    null);

            ContentValues values = new ContentValues();
            // Several rows can share a url; only the first one is changed, and the update targets
            // it by _id so any other rows keep their counts.
            if (cursor != null && cursor.getCount() > 0) {
                int idIndex = cursor.getColumnIndex(Columns.Bookmarks.ID);
                int visitsIndex = cursor.getColumnIndex(Columns.Bookmarks.VISITS);
                if (cursor.moveToFirst()) {
                    values.put(Columns.Bookmarks.VISITS, cursor.getInt(visitsIndex) + 1);
                    values.put(Columns.Bookmarks.DATE, System.currentTimeMillis());
                    // An empty title keeps the stored one, so a page that reports no title does
                    // not blank an existing entry.
                    if (!TextUtils.isEmpty(title)) {
                        values.put(Columns.Bookmarks.TITLE, title);
                    }
                    cr.update(bookmarksUri, values, "_id=?",
                            new String[]{String.valueOf(cursor.getInt(idIndex))});
                }
            } else {
                // bookmark 0 marks a history-only row, which trimHistory may later delete.
                values.put(Columns.Bookmarks.BOOKMARK, 0);
                values.put(Columns.Bookmarks.URL, url);
                values.put(Columns.Bookmarks.VISITS, 1);
                long now = System.currentTimeMillis();
                values.put(Columns.Bookmarks.CREATED, now);
                values.put(Columns.Bookmarks.DATE, now);
                // A null title is stored as given, and the row then stays out of every history
                // query until updateTitle supplies a title.
                values.put(Columns.Bookmarks.TITLE, title);
                cr.insert(bookmarksUri, values);
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, whether the update or insert succeeded or threw.
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Sets the title on every row whose url matches exactly; no row is created when none matches.
     */
    public static void updateTitle(ContentResolver cr, String url, String title) {
        try {
            ContentValues values = new ContentValues();
            values.put(Columns.Bookmarks.TITLE, title);
            cr.update(bookmarksUri, values, "url=?", new String[]{url});
        } catch (Exception e) {
        }
    }

    /**
     * Marks url as a bookmark and clears its private flag on every matching row. A new row uses
     * the URL itself as its title and starts at zero visits, so it stays out of history.
     */
    public static void saveBookmark(ContentResolver cr, String url) {
        Cursor cursor = null;
        try {
            cursor = cr.query(bookmarksUri,
                    new String[]{Columns.Bookmarks.ID},
                    "url=?",
                    new String[]{url},
                    null);

            ContentValues values = new ContentValues();
            if (cursor != null && cursor.getCount() > 0) {
                values.put(Columns.Bookmarks.BOOKMARK, 1);
                values.put(Columns.Bookmarks.PRIVACY_SITE, 0);
                cr.update(bookmarksUri, values, "url=?", new String[]{url});
            } else {
                values.put(Columns.Bookmarks.BOOKMARK, 1);
                values.put(Columns.Bookmarks.URL, url);
                values.put(Columns.Bookmarks.PRIVACY_SITE, 0);
                values.put(Columns.Bookmarks.VISITS, 0);
                long now = System.currentTimeMillis();
                values.put(Columns.Bookmarks.CREATED, now);
                values.put(Columns.Bookmarks.DATE, now);
                values.put(Columns.Bookmarks.TITLE, url);
                cr.insert(bookmarksUri, values);
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Clears only the private flag; the bookmark flag and visits are left, so the row returns to
     * queryBookmarks only if it is also bookmarked.
     */
    public static void unmarkPrivate(ContentResolver cr, String url) {
        try {
            ContentValues values = new ContentValues();
            values.put(Columns.Bookmarks.PRIVACY_SITE, 0);
            cr.update(bookmarksUri, values, "url=?", new String[]{url});
        } catch (Exception e) {
        }
    }

    /**
     * Clears the bookmark flag instead of deleting, so history and visit counts for the URL
     * survive. A row left with zero visits and a privacy_site of 0 then qualifies for
     * purgeUnusedEntries.
     */
    public static void removeBookmark(ContentResolver cr, String url) {
        try {
            ContentValues values = new ContentValues();
            values.put(Columns.Bookmarks.BOOKMARK, 0);
            cr.update(bookmarksUri, values, "url=?", new String[]{url});
        } catch (Exception e) {
        }
    }

    /**
     * Deletes history-only rows older than four days, but only once more than 300 history-only
     * rows exist. The delete requires bookmark = 0, so bookmarks are never removed.
     */
    public static void trimHistory(ContentResolver cr) {
        Cursor cursor = null;
        try {
            cursor = cr.query(bookmarksUri,
                    new String[]{Columns.Bookmarks.ID},
                    Columns.Bookmarks.BOOKMARK + " = 0",
                    null, null);
            // The count covers every non-bookmark row, while the delete removes only the stale
            // ones among them, so the table can stay above 300 such rows if most are recent.
            if (cursor != null && cursor.getCount() > 300) {
                // 4 days is 345,600,000 ms. For example, if now is 1,000,000,000,000 the cutoff is
                // 999,654,400,000, and any history row with an older date is deleted.
                long cutoff = System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L;
                cr.delete(bookmarksUri,
                        Columns.Bookmarks.BOOKMARK + " = 0 AND "
                                + Columns.Bookmarks.DATE + " < " + cutoff,
                        null);
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Encodes the bitmap as PNG and stores the bytes on every row with this url. A null bitmap
     * throws inside the try, and nothing is written.
     */
    public static void updateFavicon(ContentResolver cr, String url, String title, Bitmap bitmap) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            ContentValues values = new ContentValues();
            values.put(Columns.Bookmarks.FAVICON, stream.toByteArray());
            cr.update(bookmarksUri, values, "url=?", new String[]{url});
        } catch (Exception e) {
        }
    }

    /**
     * Stores the touch-icon URL on all rows for url; a null iconUrl writes null into the column.
     */
    public static void updateTouchIconUrl(ContentResolver cr, String url, String iconUrl) {
        try {
            ContentValues values = new ContentValues();
            values.put(Columns.Bookmarks.TOUCH_ICON_URL, iconUrl);
            cr.update(bookmarksUri, values, "url=?", new String[]{url});
        } catch (Exception e) {
        }
    }

    /**
     * True only when a row for url has bookmark = 1. An empty or null url returns false without a
     * query, and a failed query also yields false.
     */
    public static boolean isBookmarked(ContentResolver cr, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = cr.query(bookmarksUri,
                    new String[]{Columns.Bookmarks.ID},
                    Columns.Bookmarks.URL + " = ? AND " + Columns.Bookmarks.BOOKMARK + " = 1",
                    new String[]{url}, null);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return result;
    }

    /**
     * Removes url from history by zeroing its visits, which every history query requires to be
     * above zero. The row itself stays until purgeUnusedEntries finds no flag keeping it.
     */
    public static void deleteFromHistory(ContentResolver cr, String url) {
        try {
            ContentValues values = new ContentValues();
            values.put(Columns.Bookmarks.VISITS, 0);
            cr.update(bookmarksUri, values, Columns.Bookmarks.URL + "=?", new String[]{url});
        } catch (Exception e) {
        }
    }

    /**
     * Clears all history in two steps: it zeroes every positive visit count, then purges rows that
     * are now neither bookmarked, visited nor private. The purge sits outside the try, so it runs
     * even if the update failed.
     */
    public static void clearVisitCounts(ContentResolver cr) {
        try {
            ContentValues values = new ContentValues();
            values.put(Columns.Bookmarks.VISITS, 0);
            cr.update(bookmarksUri, values, Columns.Bookmarks.VISITS + ">0", null);
        } catch (Exception e) {
        }
        purgeUnusedEntries(cr);
    }

    /**
     * Deletes rows whose bookmark, visits and privacy_site are all 0. In SQL, "= 0" does not match
     * NULL, so rows whose privacy_site was never set survive this delete.
     */
    public static void purgeUnusedEntries(ContentResolver cr) {
        try {
            cr.delete(bookmarksUri,
                    Columns.Bookmarks.BOOKMARK + " = 0 AND "
                            + Columns.Bookmarks.VISITS + " =0 AND "
                            + Columns.Bookmarks.PRIVACY_SITE + " = 0",
                    null);
        } catch (Exception e) {
        }
    }

    /**
     * Loads queryBookmarks into BookmarkItem objects in the same newest-first order. It returns
     * null, not an empty list, when there are no bookmarks or the query fails, and an exception
     * while reading rows returns the items read so far.
     */
    public static ArrayList<BookmarkItem> getBookmarkItems(ContentResolver cr) {
        ArrayList<BookmarkItem> items = null;
        Cursor cursor = null;
        try {
            cursor = queryBookmarks(cr);
            if (cursor != null && cursor.getCount() > 0) {
                int idIndex = cursor.getColumnIndex(Columns.Bookmarks.ID);
                int urlIndex = cursor.getColumnIndex(Columns.Bookmarks.URL);
                int titleIndex = cursor.getColumnIndex(Columns.Bookmarks.TITLE);
                int faviconIndex = cursor.getColumnIndex(Columns.Bookmarks.FAVICON);
                items = new ArrayList<>(cursor.getCount());
                // A fresh cursor sits before the first row, so moveToNext visits each row once.
                while (cursor.moveToNext()) {
                    BookmarkItem item = new BookmarkItem();
                    item.id = cursor.getInt(idIndex);
                    item.title = cursor.getString(titleIndex);
                    item.url = cursor.getString(urlIndex);
                    item.favicon = cursor.getBlob(faviconIndex);
                    items.add(item);
                }
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return items;
    }

    /**
     * Every titled row, history or bookmark, ordered by visit count and, among equal counts,
     * bookmarks first.
     */
    public static Cursor queryAllSorted(ContentResolver cr) {
        return cr.query(bookmarksUri, visitProjection,
                Columns.Bookmarks.TITLE + " IS NOT NULL ",
                null,
                Columns.Bookmarks.VISITS + " DESC, " + Columns.Bookmarks.BOOKMARK + " DESC");
    }

    /**
     * Like saveBookmark(cr, url), but it also writes the title and, when icon is non-null, a PNG
     * favicon. On an existing row a null icon keeps the stored favicon, while a null title is
     * written as null.
     */
    public static void saveBookmark(ContentResolver cr, String url, String title, Bitmap icon) {
        Cursor cursor = null;
        try {
            cursor = cr.query(bookmarksUri,
                    new String[]{Columns.Bookmarks.ID},
                    "url=?",
                    new String[]{url},
                    null);

            ContentValues values = new ContentValues();
            if (cursor != null && cursor.getCount() > 0) {
                values.put(Columns.Bookmarks.BOOKMARK, 1);
                values.put(Columns.Bookmarks.PRIVACY_SITE, 0);
                values.put(Columns.Bookmarks.URL, url);
                values.put(Columns.Bookmarks.TITLE, title);
                if (icon != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    values.put(Columns.Bookmarks.FAVICON, stream.toByteArray());
                }
                cr.update(bookmarksUri, values, "url=?", new String[]{url});
            } else {
                values.put(Columns.Bookmarks.BOOKMARK, 1);
                values.put(Columns.Bookmarks.URL, url);
                values.put(Columns.Bookmarks.VISITS, 0);
                values.put(Columns.Bookmarks.PRIVACY_SITE, 0);
                long now = System.currentTimeMillis();
                values.put(Columns.Bookmarks.CREATED, now);
                values.put(Columns.Bookmarks.DATE, now);
                values.put(Columns.Bookmarks.TITLE, title);
                if (icon != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    values.put(Columns.Bookmarks.FAVICON, stream.toByteArray());
                }
                cr.insert(bookmarksUri, values);
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Edits the title and url of the row with this id. Because of the preceding lookup, an unknown
     * id changes nothing.
     */
    public static void updateBookmark(ContentResolver cr, int id, String title, String url) {
        Cursor cursor = null;
        try {
            cursor = cr.query(bookmarksUri,
                    new String[]{Columns.Bookmarks.ID},
                    Columns.Bookmarks.ID + "=?",
                    new String[]{String.valueOf(id)},
                    null);

            ContentValues values = new ContentValues();
            if (cursor != null && cursor.getCount() > 0) {
                values.put(Columns.Bookmarks.TITLE, title);
                values.put(Columns.Bookmarks.URL, url);
                cr.update(bookmarksUri, values, Columns.Bookmarks.ID + "=?",
                        new String[]{String.valueOf(id)});
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Flags url as a private site and zeroes its visits, which hides it from every history query.
     * The bookmark flag on an existing row is left as it was, and queryBookmarks then excludes the
     * row because privacy_site is 1.
     */
    public static void savePrivateSite(ContentResolver cr, String title, String url, Bitmap icon) {
        Cursor cursor = null;
        try {
            cursor = cr.query(bookmarksUri,
                    new String[]{Columns.Bookmarks.ID},
                    "url=?",
                    new String[]{url},
                    null);

            ContentValues values = new ContentValues();
            if (cursor != null && cursor.getCount() > 0) {
                values.put(Columns.Bookmarks.PRIVACY_SITE, 1);
                values.put(Columns.Bookmarks.URL, url);
                values.put(Columns.Bookmarks.TITLE, title);
                values.put(Columns.Bookmarks.VISITS, 0);
                if (icon != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    values.put(Columns.Bookmarks.FAVICON, stream.toByteArray());
                }
                cr.update(bookmarksUri, values, "url=?", new String[]{url});
            } else {
                values.put(Columns.Bookmarks.PRIVACY_SITE, 1);
                values.put(Columns.Bookmarks.URL, url);
                values.put(Columns.Bookmarks.VISITS, 0);
                long now = System.currentTimeMillis();
                values.put(Columns.Bookmarks.CREATED, now);
                values.put(Columns.Bookmarks.DATE, now);
                values.put(Columns.Bookmarks.TITLE, title);
                if (icon != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    values.put(Columns.Bookmarks.FAVICON, stream.toByteArray());
                }
                cr.insert(bookmarksUri, values);
            }
        } catch (Exception e) {
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    /**
     * Private sites regardless of the bookmark flag, newest-created first.
     */
    public static Cursor queryPrivateSites(ContentResolver cr) {
        return cr.query(bookmarksUri, fullProjection,
                Columns.Bookmarks.PRIVACY_SITE + " = 1",
                null,
                Columns.Bookmarks.CREATED + " DESC");
    }

    /**
     * Column names of the provider's table. VISITS holds the name the provider uses for the visit
     * count, and changing any of these strings changes the SQL sent to the provider.
     */
    public interface Columns {

        public interface Bookmarks {
            String ID = "_id";
            String BOOKMARK = "bookmark";
            String TITLE = "title";
            String URL = "url";
            String FOLDER = "folder";
            String PARENT = "parent";
            String PRIVACY_SITE = "privacy_site";
            String DATE = "date";
            String FAVICON = "favicon";
            String TOUCH_ICON_URL = "touchicon_url";
            String CREATED = "created";
            String VISITS = "visite";
        }
    }
}
