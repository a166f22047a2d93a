package com.weathersdk.weather.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.city.CityResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

/**
 * Replacement for the weather SDK's service calls (the maker's server is not reached): the
 * weather and the city list are JSON read from the URLs that {@code weather_url} and
 * {@code city_url} in weather_sdk.prop name (the copy in the app's files folder wins over the
 * asset), a file or a server on this machine. An http(s) URL gets the request as query
 * parameters; a file answers every request with its content.
 */
public final class WeatherApi {
    private static final String SETTINGS = "weather_sdk.prop";

    private WeatherApi() {
    }

    /** The weather of the city (by id, or by position when the id is 0). */
    public static WeatherResultBean requestWeather(Context context, CityInfo city, BasicModel model,
                                                   String apiKey) throws IOException {
        Uri.Builder url = Uri.parse(setting(context, "weather_url")).buildUpon();
        if (isHttp(url)) {
            if (city != null && city.getCityId() != 0) {
                url.appendQueryParameter("city_id", String.valueOf(city.getCityId()));
            } else if (city != null) {
                url.appendQueryParameter("lat", String.valueOf(city.getLat()))
                        .appendQueryParameter("lon", String.valueOf(city.getLon()));
            }
            url.appendQueryParameter("lang", model == null ? "" : model.lang)
                    .appendQueryParameter("key", apiKey == null ? "" : apiKey);
        }
        return new Gson().fromJson(read(url.build().toString()), WeatherResultBean.class);
    }

    /** The cities whose name holds the word. */
    public static CityResultBean searchCity(Context context, String word, BasicModel model) throws IOException {
        Uri.Builder url = Uri.parse(setting(context, "city_url")).buildUpon();
        if (isHttp(url)) {
            url.appendQueryParameter("q", word).appendQueryParameter("lang", model == null ? "" : model.lang);
        }
        CityResultBean result = new Gson().fromJson(read(url.build().toString()), CityResultBean.class);
        String needle = word == null ? "" : word.toLowerCase(Locale.ROOT);
        for (Iterator<CityInfo> it = result.cities.iterator(); it.hasNext(); ) {
            String name = it.next().getName();
            if (name == null || !name.toLowerCase(Locale.ROOT).contains(needle)) {
                it.remove();
            }
        }
        return result;
    }

    private static boolean isHttp(Uri.Builder url) {
        String scheme = url.build().getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

    private static String setting(Context context, String key) throws IOException {
        Properties props = new Properties();
        File copy = new File(context.getFilesDir(), SETTINGS);
        InputStream in = copy.exists() ? new FileInputStream(copy) : context.getAssets().open(SETTINGS);
        try {
            props.load(in);
        } finally {
            in.close();
        }
        String value = props.getProperty(key, "").trim();
        if (TextUtils.isEmpty(value)) {
            throw new IOException(key + " is not set");
        }
        return value;
    }

    private static String read(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
