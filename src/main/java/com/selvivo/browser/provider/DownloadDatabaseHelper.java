/*
 * Owns download2.db at schema version 3 as a single shared SQLiteOpenHelper, created on the first
 * getInstance call. It holds tables for saved pages, marked ad rules per host and ad counts per
 * website.
 */
package com.selvivo.browser.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {
    private static DownloadDatabaseHelper instance;

    /**
     * Synchronized so that concurrent first calls share one helper.
     */
    public static synchronized DownloadDatabaseHelper getInstance(Context context) {
        if(instance == null) {
            instance = new DownloadDatabaseHelper(context);
        }
        return instance;
    }

    private DownloadDatabaseHelper(Context context) {
        super(context, "download2.db",
                null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS saved_page(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"title TEXT,"
                +"path TEXT,"
                +"name TEXT,"
                +"icon BLOB,"
                +"url TEXT,"
                +"saved_time INTEGER,"
                +"size INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS marked_ad_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "page_url_host TEXT,"
                + "page_url_host_hash INTEGER,"
                + "rule_item TEXT,"
                + "block_ad_count INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS website_ads_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "website_url_host TEXT,"
                + "url_host_hash TEXT,"
                + "ads_count INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading just reruns onCreate, whose IF NOT EXISTS statements add only missing tables
        // and leave existing ones unchanged. A column added to an existing table in onCreate
        // therefore reaches fresh installs only.
        onCreate(db);
    }
}
