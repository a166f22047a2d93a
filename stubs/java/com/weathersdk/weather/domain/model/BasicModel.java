package com.weathersdk.weather.domain.model;

import java.util.Locale;

/**
 * Replacement for the weather SDK's request basics (the maker's SDK, not served): the language
 * the weather texts are asked in.
 */
public class BasicModel {
    public String lang = Locale.getDefault().getLanguage();
}
