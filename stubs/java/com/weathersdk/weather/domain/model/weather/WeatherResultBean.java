package com.weathersdk.weather.domain.model.weather;

/**
 * Replacement for the weather SDK's weather result (not served), as the weather JSON gives it:
 * the city, the current temperature and condition (text and code), the day's range and the time
 * of the report.
 */
public class WeatherResultBean {
    public long cityId;
    public String cityName;
    public int temperature;
    public int high;
    public int low;
    public String weather;
    public int code;
    public long updateTime;
}
