package com.weathersdk.weather.domain.model.city;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the weather SDK's city search result (not served): the matching cities.
 */
public class CityResultBean {
    public List<CityInfo> cities = new ArrayList<>();
}
