/*
 * Serves the saved_page, marked_ad_info and website_ads_info tables of download2.db under the
 * com.shenyou.mobile.provider.download2 authority. Each operation resolves the URI to a table
 * through uriMatcher and tableNameForMatch and takes the shared DownloadDatabaseHelper on first
 * use. Writes run in a transaction that is committed only when rows changed, followed by a change
 * notification. The table name is held outside the try, so the finally block ends a transaction
 * only once a table was resolved. The public operations are synchronized on the provider, and
 * failures come back as null or 0.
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

/**
 * Provider over download2.db for saved pages and ad records. It follows the browser provider's
 * pattern, and query catches Exception like the write methods.
 */
public class DownloadProvider2 extends ContentProvider {

    /**
     * Null until the first operation fetches the shared helper.
     */
    private DownloadDatabaseHelper dbHelper;
    /**
     * Codes 0x01 to 0x03 must stay in step with tableNameForMatch.
     */
    private static final UriMatcher uriMatcher;
    private Context context;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.shenyou.mobile.provider.download2", "saved_page",
                0x01);
        uriMatcher.addURI("com.shenyou.mobile.provider.download2", "marked_ad_info",
                0x02);
        uriMatcher.addURI("com.shenyou.mobile.provider.download2", "website_ads_info",
                0x03);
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
                dbHelper = DownloadDatabaseHelper.getInstance(context);
            }
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                // Arguments pass straight to SQLiteDatabase.query. An unknown URI skips this and
                // returns null.
                retCursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                retCursor.setNotificationUri(context.getContentResolver(), uri);
            }
        } catch (Exception e) {

        }
        return retCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Uri rUri = null;
        SQLiteDatabase db = null;
        String tableName = null;
        try {
            if (dbHelper == null) {
                dbHelper = DownloadDatabaseHelper.getInstance(context);
            }
            db = dbHelper.getWritableDatabase();
            // Resolved before beginTransaction, so an unknown URI or a failure opening the
            // database leaves tableName null and the finally block skips endTransaction.
            tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                db.beginTransaction();
                long insertResult = db.insert(tableName, null, values);
                // Only a non-negative row id commits. For id 12 on saved_page the result is the
                // request URI with /12 appended.
                if (insertResult >= 0) {
                    db.setTransactionSuccessful();
                    rUri = ContentUris.withAppendedId(uri, insertResult);
                    context.getContentResolver().notifyChange(rUri, null);
                }
            }
        } catch (Exception e) {

        } finally {
            if (tableName != null) {
                endTransaction();
            }
        }
        return rUri;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int delRet = 0;
        SQLiteDatabase db = null;
        String tableName = null;
        try {
            if (dbHelper == null) {
                dbHelper = DownloadDatabaseHelper.getInstance(context);
            }
            db = dbHelper.getWritableDatabase();
            tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                db.beginTransaction();
                delRet = db.delete(tableName, selection, selectionArgs);
                // No rows removed means no commit and no notification; otherwise the request URI
                // is notified as a whole.
                if (delRet > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (Exception e) {

        } finally {
            if (tableName != null) {
                endTransaction();
            }
        }

        return delRet;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateRet = 0;
        SQLiteDatabase db = null;
        String tableName = null;
        try {
            if (dbHelper == null) {
                dbHelper = DownloadDatabaseHelper.getInstance(context);
            }
            db = dbHelper.getWritableDatabase();
            tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                db.beginTransaction();
                updateRet = db.update(tableName, values, selection, selectionArgs);
                // Same rule as delete: a zero count leaves the transaction uncommitted and
                // observers are not notified.
                if (updateRet > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                }
            }
        } catch (Exception e) {

        } finally {
            if (tableName != null) {
                endTransaction();
            }
        }
        return updateRet;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        int insertRet = 0;
        SQLiteDatabase db = null;
        String tableName = null;
        try {
            if (dbHelper == null) {
                dbHelper = DownloadDatabaseHelper.getInstance(context);
            }
            db = dbHelper.getWritableDatabase();
            tableName = tableNameForMatch(uriMatcher.match(uri));
            if (tableName != null) {
                db.beginTransaction();
                int vSize = values.length;
                for (int i = 0; i < vSize; i++) {
                    long insertResult = db.insert(tableName, null, values[i]);
                    // Here a row is counted and announced only when its id is greater than 0.
                    if (insertResult > 0) {
                        Uri rUri = ContentUris.withAppendedId(uri, insertResult);
                        context.getContentResolver().notifyChange(rUri, null);
                        insertRet++;
                    }
                }
                // One commit covers every row the loop inserted. An exception in the loop skips
                // it, while insertRet keeps the rows counted before the exception.
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
        } finally {
            if (tableName != null) {
                // Ends the transaction on the local db directly instead of through endTransaction,
                // so no catch surrounds this call.
                db.endTransaction();
            }
        }
        return insertRet;
    }

    /**
     * Gets the writable database from the helper again and drops any exception from ending the
     * transaction.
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
     * Returns null for any other code, including NO_MATCH.
     */
    private String tableNameForMatch(int match) {
        String tableName = null;
        switch (match) {
            case 0x01:
                tableName = "saved_page";
                break;
            case 0x02:
                tableName = "marked_ad_info";
                break;
            case 0x03:
                tableName = "website_ads_info";
                break;
        }
        return tableName;
    }

}
