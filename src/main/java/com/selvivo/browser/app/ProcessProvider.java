/*
 * Exposes one working entry point on the processprovider authority. An insert on the update path
 * reads key_update_filename and passes it, with the context, to UpdateHelper.applyUpdate. Query,
 * update and delete do nothing and return null or 0, and insert always returns null.
 */
package com.selvivo.browser.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

public class ProcessProvider extends ContentProvider {

    /**
     * -1 is UriMatcher.NO_MATCH, the code returned for any other URI, which matches no case in the
     * switch.
     */
    static final UriMatcher uriMatcher = new UriMatcher(-1);
    static final HashMap<String, Integer> pendingKeys = new HashMap<>();

    static {
        uriMatcher.addURI("com.shenyou.mobile.processprovider", "update", 1314);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Exceptions from reading the values or applying the update are swallowed, so the caller
        // sees the same null result either way.
        try {
            switch (uriMatcher.match(uri)) {
                case 1314:
                    String fileName = values.getAsString("key_update_filename");
                    UpdateHelper.applyUpdate(getContext(), fileName);
                    break;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
