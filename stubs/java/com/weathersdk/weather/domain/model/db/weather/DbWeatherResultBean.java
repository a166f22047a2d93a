package com.weathersdk.weather.domain.model.db.weather;

/**
 * Replacement for the weather SDK's stored weather row (not served): the last result of a city,
 * kept as its JSON.
 */
public class DbWeatherResultBean {
    public long cityId;
    public String json;
    public long savedTime;
}
