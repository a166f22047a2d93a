package com.selvivo.browser.ad.outapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selvivo.browser.R;

import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import unnamed.ServerException;
import unnamed.WeatherListeners;
import unnamed.WeatherManager;

/**
 * The greeting screen's weather: once on the screen it asks the weather manager (set up at the
 * app's start) for the current weather and shows city, temperature and condition; it stays hidden
 * while there is none.
 */
public class GreetingWeatherView extends TextView {

    public GreetingWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WeatherManager.getInstance().getWeatherWithoutLocation(new WeatherListeners.WeatherFailCallback() {
            @Override
            public void onWeatherResult(WeatherResultBean result) {
                if (result == null) {
                    return;
                }
                setText(getResources().getString(R.string.greetings_weather, result.cityName,
                        result.temperature, result.weather));
                setVisibility(VISIBLE);
            }

            @Override
            public void onError(ServerException ex) {
                setVisibility(GONE);
            }
        }, null);
    }
}
