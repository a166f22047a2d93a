/*
 * Exposes the browser.db tables as content URIs under the com.shenyou.mobile.provider.Browser
 * authority. Every operation maps the URI to a table name through uriMatcher and
 * tableNameForMatch, and fetches the shared helper on first use. Writes run inside a transaction
 * that is committed only when rows were affected, and observers of the changed URI are then
 * notified. Changes to bookmarks or touchicon_info also notify the joined bookmark and touch icon
 * URI, which query serves with a fixed join. The public operations are synchronized on the
 * provider, and exceptions are swallowed, so callers see null or 0 instead.
 */
package com.selvivo.browser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class BrowserProvider extends ContentProvider {

    /**
     * Stays null until the first query or write, which asks BrowserDatabaseHelper for its shared
     * instance.
     */
    private BrowserDatabaseHelper dbHelper = null;

    /**
     * Codes 0x01 to 0x06 here must match the cases in tableNameForMatch. A path added to one but
     * not the other resolves to null and is ignored.
     */
    private static final UriMatcher uriMatcher;
    private Context context;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.shenyou.mobile.provider.Browser", "bookmarks", 0x01);
        uriMatcher.addURI("com.shenyou.mobile.provider.Browser", "search_record", 0x02);
        uriMatcher.addURI("com.shenyou.mobile.provider.Browser", "thumbnails", 0x03);
        uriMatcher.addURI("com.shenyou.mobile.provider.Browser", "touchicon_info", 0x04);
        // Not a table in the schema; only query handles it, by running a join. A write to it
        // targets a table the schema does not define, so it changes nothing and returns null or 0.
        uriMatcher.addURI("com.shenyou.mobile.provider.Browser", "bookmark_and_touchicon_info", 0x05);
        uriMatcher.addURI("com.shenyou.mobile.provider.Browser", "t_h_r", 0x06);

    }

    @Override
    public boolean onCreate() {
        context = getContext();
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor = null;
        try {
            if (dbHelper == null) {
                dbHelper = BrowserDatabaseHelper.getInstance(context);
            }
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // An unknown URI matches NO_MATCH, which tableNameForMatch turns into null, so the
            // method returns a null cursor.
            String tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                if (TextUtils.equals(tableName, "bookmark_and_touchicon_info")) {
                    // Projection, selection, arguments and sortOrder are ignored here. The result
                    // is every bookmark column plus any touch icon row with the same
                    // touchicon_url, most visited first, capped at 25 rows.
                    String sql = "select * from bookmarks as a left outer join touchicon_info as b on a.touchicon_url = b.touchicon_url order by a.visite desc limit 25";
                    retCursor = db.rawQuery(sql, null);
                } else {
                    retCursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                }
                // Lets the cursor's observers hear notifyChange on this URI. Writes to bookmarks
                // or touchicon_info reach the joined URI through notifyJoinedView.
                retCursor.setNotificationUri(context.getContentResolver(), uri);
            }
        } catch (Exception e) {

        }
        // Also null when the query threw, so callers must handle a null cursor.
        return retCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri rUri = null;
        try {
            if (dbHelper == null) {
                dbHelper = BrowserDatabaseHelper.getInstance(context);
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                // The finally block calls endTransaction even when no transaction was begun, for
                // example after an unknown URI or an earlier failure. Any exception that raises is
                // caught inside endTransaction.
                db.beginTransaction();
                long insertResult = db.insert(tableName, null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a real row id commits and
                // notifies. For id 7 the returned URI is the request URI with /7 appended.
                if (insertResult >= 0) {
                    db.setTransactionSuccessful();
                    rUri = ContentUris.withAppendedId(uri, insertResult);
                    context.getContentResolver().notifyChange(rUri, null);
                    notifyJoinedView(tableName);
                }
            }
        } catch (Exception e) {

        } finally {
            endTransaction();
        }

        return rUri;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int delRet = 0;
        try {
            if (dbHelper == null) {
                dbHelper = BrowserDatabaseHelper.getInstance(context);
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                db.beginTransaction();
                delRet = db.delete(tableName, selection, selectionArgs);
                // With no rows removed, the transaction ends without commit and no one is
                // notified. On success the request URI itself is notified, not per-row URIs.
                if (delRet > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                    notifyJoinedView(tableName);
                }
            }
        } catch (Exception e) {

        } finally {
            endTransaction();
        }
        return delRet;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateRet = 0;
        try {
            if (dbHelper == null) {
                dbHelper = BrowserDatabaseHelper.getInstance(context);
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                db.beginTransaction();
                updateRet = db.update(tableName, values, selection, selectionArgs);
                // Same rule as delete: 0 rows updated means no commit and no notification.
                if (updateRet > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                    notifyJoinedView(tableName);
                }
            }
        } catch (Exception e) {
        } finally {
            endTransaction();
        }
        return updateRet;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        int insertRet = 0;
        try {
            if (dbHelper == null) {
                dbHelper = BrowserDatabaseHelper.getInstance(context);
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                // All rows go into one transaction, committed once after the loop. A row whose
                // insert returns -1 is skipped and not counted, so three values with one failure
                // return 2. An exception in the loop skips the commit, and the count returned
                // covers only the rows inserted before it.
                db.beginTransaction();
                int vSize = values.length;
                for (int i = 0; i < vSize; i++) {
                    long insertResult = db.insert(tableName, null, values[i]);
                    if (insertResult >= 0) {
                        Uri rUri = ContentUris.withAppendedId(uri, insertResult);
                        context.getContentResolver().notifyChange(rUri, null);
                        notifyJoinedView(tableName);
                        insertRet++;
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
        } finally {
            endTransaction();
        }
        return insertRet;
    }

    /**
     * Asks the helper for the writable database again, ends its current transaction and drops any
     * exception.
     */
    private synchronized void endTransaction() {
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Notifies observers of the joined bookmark/touch icon view when one of its tables changed.
     */
    private void notifyJoinedView(String tableName) {
        // The joined URI depends on both tables, so a change to either must reach its observers.
        if (TextUtils.equals(tableName, "bookmarks") || TextUtils.equals(tableName, "touchicon_info")) {
            context.getContentResolver().notifyChange(Uri.parse("content://com.shenyou.mobile.provider.Browser/bookmark_and_touchicon_info"), null);
        }
    }

    /**
     * Returns null for any code not listed, including NO_MATCH.
     */
    private String tableNameForMatch(int match) {
        String tableName = null;
        switch (match) {
            case 0x01:
                tableName = "bookmarks";
                break;
            case 0x02:
                tableName = "search_record";
                break;
            case 0x03:
                tableName = "thumbnails";
                break;
            case 0x04:
                tableName = "touchicon_info";
                break;
            case 0x05:
                tableName = "bookmark_and_touchicon_info";
                break;
            case 0x06:
                tableName = "t_h_r";
                break;
        }
        return tableName;
    }
}
