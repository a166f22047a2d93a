/*
 * Copies rows from other providers' bookmark tables into the table behind
 * BookmarkStore.bookmarksUri. Each import tries its source URIs in order and reads the first
 * cursor it gets. Column names come from the platform Browser.BookmarkColumns constants, looked up
 * by reflection so that a missing class or field yields null rather than an exception. Each source
 * row with a URL first updates the local rows with that URL, and rows that matched nothing are
 * inserted together with bulkInsert. Once the import ends, whether it worked or not, the listener
 * gets the number of source rows and a source code.
 */
package com.selvivo.browser.bookmark;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.PackageUtils;

public class ChromeBookmarks {

    /**
     * Alternative authorities, tried in this order by importChromeBookmarks.
     */
    private static final Uri chromeBrowserUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
    private static final Uri chromeV2Uri = Uri.parse("content://com.android.chrome/bookmarks");
    private static final Uri chromeProviderUri = Uri.parse("content://com.android.chrome.ChromeBrowserProvider/bookmarks");
    /**
     * Fixed fallback used when the reflected Browser.BOOKMARKS_URI cannot be read or queried.
     */
    private static final Uri browserBookmarksUri = Uri.parse("content://com.android.browser/bookmarks");

    /**
     * Reads the static Browser.BOOKMARKS_URI field by reflection; returns null when the class or
     * field is absent or not accessible.
     */
    private static Uri getBrowserBookmarksUri() {
        Uri uri = null;
        try {
            Field field = Class.forName("android.provider.Browser").getField("BOOKMARKS_URI");
            uri = (Uri) field.get(null);
        } catch (Exception e) {
            uri = null;
        }
        return uri;
    }

    /**
     * Resolves a Browser.BookmarkColumns constant by its field name, such as "TITLE"; returns null
     * on any reflection failure.
     */
    private static String getBookmarkColumn(String name) {
        String value = null;
        try {
            Field field = Class.forName("android.provider.Browser$BookmarkColumns").getField(name);
            value = (String) field.get(null);
        } catch (Exception e) {
            value = null;
        }
        return value;
    }

    /**
     * Imports bookmarked rows from the platform browser provider into the local table.
     */
    public static void importBookmarks(ContentResolver cr, BookmarkFragment.OnImportProgressListener listener) {
        Cursor cursor = null;
        int visibleCount = 0;
        try {
            try {
                // A null URI from getBrowserBookmarksUri, or a provider error, lands in the empty
                // catch and leaves cursor null for the fallback.
                cursor = cr.query(getBrowserBookmarksUri(), null,
                        getBookmarkColumn("BOOKMARK") + " = 1 ",
                        null, null);
            } catch (Exception e) {
            }

            if (cursor == null) {
                try {
                    // The fallback reads every row of the fixed authority, with no bookmark
                    // filter.
                    cursor = cr.query(browserBookmarksUri, null, null, null, null);
                } catch (Exception e) {
                }
            }

            if (cursor != null && cursor.getCount() > 0) {
                // visibleCount is the number of source rows, not the number inserted or updated.
                visibleCount = cursor.getCount();
                int titleIndex = cursor.getColumnIndex(getBookmarkColumn("TITLE"));
                int urlIndex = cursor.getColumnIndex(getBookmarkColumn("URL"));
                int createdIndex = cursor.getColumnIndex(getBookmarkColumn("CREATED"));
                int faviconIndex = cursor.getColumnIndex(getBookmarkColumn("FAVICON"));

                ArrayList<ContentValues> batchValues = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    // getColumnIndex returns -1 for a column the source lacks, so each field is
                    // copied only when it is present.
                    if (titleIndex != -1) {
                        values.put(BookmarkStore.Columns.Bookmarks.TITLE,
                                cursor.getString(titleIndex));
                    }
                    String url = null;
                    if (urlIndex != -1) {
                        url = cursor.getString(urlIndex);
                        values.put(BookmarkStore.Columns.Bookmarks.URL, url);
                    }
                    if (createdIndex != -1) {
                        values.put(BookmarkStore.Columns.Bookmarks.CREATED,
                                cursor.getLong(createdIndex));
                    }
                    // Imported rows are stored as bookmarks under parent 1.
                    values.put(BookmarkStore.Columns.Bookmarks.PARENT, 1);
                    values.put(BookmarkStore.Columns.Bookmarks.BOOKMARK, 1);
                    if (faviconIndex != -1) {
                        values.put(BookmarkStore.Columns.Bookmarks.FAVICON,
                                cursor.getBlob(faviconIndex));
                    }
                    // Rows without a URL cannot be matched and are dropped. For example, 10 source
                    // rows of which 4 URLs already exist locally give 4 in-place updates and one
                    // bulkInsert of 6.
                    if (url != null) {
                        int updated = cr.update(BookmarkStore.bookmarksUri,
                                values, "url=?", new String[]{url});
                        if (updated <= 0) {
                            batchValues.add(values);
                        }
                    }
                }
                // Queued rows go in with one bulkInsert after the loop, so later source rows do
                // not see them when their own updates run.
                if (!batchValues.isEmpty()) {
                    ContentValues[] array = new ContentValues[batchValues.size()];
                    batchValues.toArray(array);
                    cr.bulkInsert(BookmarkStore.bookmarksUri, array);
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed before the listener fires, even when the import threw.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }
        // 1 marks an import from the system browser
        if (listener != null) {
            // Runs after success and failure alike; the count stays 0 when no source rows were
            // found.
            listener.onImportProgress(visibleCount, 1);
        }
    }

    /**
     * Same copy loop as importBookmarks, but the source is the first of the three alternative
     * authorities that returns a cursor.
     */
    public static void importChromeBookmarks(ContentResolver cr, BookmarkFragment.OnImportProgressListener listener) {
        Cursor cursor = null;
        int visibleCount = 0;
        try {
            try {
                cursor = cr.query(chromeBrowserUri, null,
                        getBookmarkColumn("BOOKMARK") + " = 1 ",
                        null, null);
            } catch (Exception e) {
            }

            // Only a null cursor moves on to the next authority; a provider that answers with zero
            // rows ends the search, and nothing is imported.
            if (cursor == null) {
                try {
                    cursor = cr.query(chromeV2Uri, null,
                            getBookmarkColumn("BOOKMARK") + " = 1 ",
                            null, null);
                } catch (Exception e) {
                }
            }

            if (cursor == null) {
                try {
                    cursor = cr.query(chromeProviderUri, null,
                            getBookmarkColumn("BOOKMARK") + " = 1 ",
                            null, null);
                } catch (Exception e) {
                }
            }

            if (cursor != null && cursor.getCount() > 0) {
                visibleCount = cursor.getCount();
                int titleIndex = cursor.getColumnIndex(getBookmarkColumn("TITLE"));
                int urlIndex = cursor.getColumnIndex(getBookmarkColumn("URL"));
                int createdIndex = cursor.getColumnIndex(getBookmarkColumn("CREATED"));
                int faviconIndex = cursor.getColumnIndex(getBookmarkColumn("FAVICON"));

                ArrayList<ContentValues> batchValues = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    if (titleIndex != -1) {
                        values.put(BookmarkStore.Columns.Bookmarks.TITLE,
                                cursor.getString(titleIndex));
                    }
                    String url = null;
                    if (urlIndex != -1) {
                        url = cursor.getString(urlIndex);
                        values.put(BookmarkStore.Columns.Bookmarks.URL, url);
                    }
                    if (createdIndex != -1) {
                        values.put(BookmarkStore.Columns.Bookmarks.CREATED,
                                cursor.getLong(createdIndex));
                    }
                    values.put(BookmarkStore.Columns.Bookmarks.PARENT, 1);
                    values.put(BookmarkStore.Columns.Bookmarks.BOOKMARK, 1);
                    if (faviconIndex != -1) {
                        values.put(BookmarkStore.Columns.Bookmarks.FAVICON,
                                cursor.getBlob(faviconIndex));
                    }
                    if (url != null) {
                        int updated = cr.update(BookmarkStore.bookmarksUri,
                                values, "url=?", new String[]{url});
                        if (updated <= 0) {
                            batchValues.add(values);
                        }
                    }
                }
                if (!batchValues.isEmpty()) {
                    ContentValues[] array = new ContentValues[batchValues.size()];
                    batchValues.toArray(array);
                    cr.bulkInsert(BookmarkStore.bookmarksUri, array);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }
        // 2 marks an import from Chrome
        if (listener != null) {
            // Fires even when all three queries failed, with a count of 0.
            listener.onImportProgress(visibleCount, 2);
        }
    }

    /**
     * Probes the same two platform browser URIs as importBookmarks, with a title-and-URL
     * projection. It returns true when either gives a cursor, even an empty one, and false when
     * both fail or return null.
     */
    public static boolean hasChromeBookmarks(ContentResolver cr) {
        String[] projection = new String[]{
                getBookmarkColumn("TITLE"),
                getBookmarkColumn("URL")
        };
        Cursor cursor = null;
        try {
            try {
                cursor = cr.query(getBrowserBookmarksUri(), projection, null, null, null);
            } catch (Exception e) {
            }
            if (cursor == null) {
                try {
                    cursor = cr.query(browserBookmarksUri, projection, null, null, null);
                } catch (Exception e) {
                }
            }
            // The result is taken before finally closes the cursor, so returning true does not
            // leave the cursor open.
            return cursor != null;
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Delegates to PackageUtils.isInstalled with a fixed package name.
     */
    public static boolean isChromeInstalled(Context context) {
        return PackageUtils.isInstalled(context, "com.android.chrome");
    }
}
