/*
 * Owns browser.db at schema version 5 as a single shared SQLiteOpenHelper, created on the first
 * getInstance call. onCreate makes the bookmark, search record, thumbnail, touch icon and t_h_r
 * tables with IF NOT EXISTS. onUpgrade brings an older file forward in ordered steps, each guarded
 * by the version reached so far.
 */
package com.selvivo.browser.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BrowserDatabaseHelper extends SQLiteOpenHelper {

    private static BrowserDatabaseHelper instance;

    /**
     * Synchronized so that threads racing on the first call still share one instance.
     */
    public static synchronized BrowserDatabaseHelper getInstance(Context context) {
        if(instance == null) {
            instance = new BrowserDatabaseHelper(context);
        }
        return instance;
    }

    private BrowserDatabaseHelper(Context context) {
        // The version passed here must equal the last step handled in onUpgrade, so a new column
        // needs both a higher number and a new step.
        super(context, "browser.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS bookmarks(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "title TEXT,"
                + "url TEXT,"
                + "created LONG,"
                + "date LONG,"
                + "parent INTEGER,"
                + "bookmark INTEGER,"
                + "folder INTEGER NOT NULL DEFAULT 0,"
                + "visite INTEGER NOT NULL DEFAULT 0,"
                + "favicon BLOB DEFAULT NULL,"
                + "touchicon_url TEXT,"
                + "privacy_site INTEGER NOT NULL DEFAULT 0)";
        db.execSQL(sql);

        db.execSQL("CREATE TABLE IF NOT EXISTS search_record(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"content TEXT,"
                + "domain TEXT,"
                +"type INTEGER,"
                +"last_require_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS thumbnails (_id INTEGER PRIMARY KEY,thumbnail_data BLOB NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS touchicon_info (touchicon_url TEXT PRIMARY KEY,touchicon_data BLOB NOT NULL);");
        // Fresh databases get vc and site_sort here, so only upgrades run the matching ALTER
        // statements.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_h_r(_id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,title TEXT,url TEXT,imgUrl TEXT,bgColor INTEGER,deepColor INTEGER,pos INTEGER,colorIndex INTEGER,isDel INTEGER,word TEXT,us INTEGER,vc INTEGER NOT NULL DEFAULT 0,site_sort INTEGER NOT NULL DEFAULT -1);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below version 2 the tables are created in full and oldVersion jumps to 3. From version 1
        // the vc step is therefore skipped, while the privacy_site and site_sort steps still run.
        if(oldVersion < 2) {
            onCreate(db);
            oldVersion = 3;
        }

        if(oldVersion < 3) {
            // Each ALTER runs in its own transaction. If it throws, the exception is dropped, the
            // step ends without commit and oldVersion is not advanced, so later steps still run.
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE t_h_r ADD vc INTEGER  NOT NULL DEFAULT 0;");
                db.setTransactionSuccessful();
                oldVersion = 3;
            }
            catch(Exception e) {

            }
            finally {
                db.endTransaction();
            }

        }
        if (oldVersion < 4) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE bookmarks ADD privacy_site INTEGER NOT NULL DEFAULT 0;");
                db.setTransactionSuccessful();
                oldVersion = 4;
            }
            catch(Exception e) {

            }
            finally {
                db.endTransaction();
            }
        }
        if(oldVersion < 5) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE t_h_r ADD site_sort INTEGER NOT NULL DEFAULT -1;");
                // No version bump here, as no step follows.
                db.setTransactionSuccessful();
            }
            catch(Exception e) {

            }
            finally {
                db.endTransaction();
            }
        }
    }
}
