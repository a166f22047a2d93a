package com.weathersdk.weather.dao.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * Replacement for the weather SDK's cache DAO (not served): keeps the last weather result of each
 * city in a small SQLite table (city 0 is the located city).
 */
public class DaoHelper {
    private static DaoHelper instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    /** One helper for the application (a new application gets its own). */
    public static synchronized DaoHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DaoHelper(app);
        }
        return instance;
    }

    private DaoHelper(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "weather_sdk.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE weather (city_id INTEGER PRIMARY KEY, json TEXT, saved_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Opens (and if needed creates) the table. */
    public void initDao() {
        helper.getWritableDatabase();
    }

    public DbWeatherResultBean returnQueryDataByCity(CityInfo cityInfo) {
        long cityId = cityInfo == null ? 0 : cityInfo.getCityId();
        Cursor c = helper.getReadableDatabase().query("weather", null, "city_id=?",
                new String[]{String.valueOf(cityId)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DbWeatherResultBean bean = new DbWeatherResultBean();
            bean.cityId = c.getLong(c.getColumnIndex("city_id"));
            bean.json = c.getString(c.getColumnIndex("json"));
            bean.savedTime = c.getLong(c.getColumnIndex("saved_time"));
            return bean;
        } finally {
            c.close();
        }
    }

    /** Stores the result as the city's last one, replacing an older one. */
    public void curdResult(WeatherResultBean result, CityInfo cityInfo) {
        ContentValues values = new ContentValues();
        values.put("city_id", cityInfo == null ? 0 : cityInfo.getCityId());
        values.put("json", new Gson().toJson(result));
        values.put("saved_time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("weather", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(DbWeatherResultBean bean) {
        helper.getWritableDatabase().delete("weather", "city_id=?", new String[]{String.valueOf(bean.cityId)});
    }
}
