package com.weathersdk.weather.domain.model.city;

import android.location.Location;

/**
 * Replacement for the weather SDK's city (not served): its id (0 when unknown), name and
 * position.
 */
public class CityInfo {
    private long cityId;
    private String name;
    private double lat;
    private double lon;
    private transient Location location;

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
