package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * Fetches the weather of the city whose id the IdHolder's provider gave; an id that is not a
 * number is error 1003.
 */
public class WeatherByNameFetcher {
    private final Context context;

    public WeatherByNameFetcher(Context context) {
        this.context = context;
    }

    public void fetch(final WeatherListeners.WeatherFailCallback callback, String cityId) {
        CityInfo city = new CityInfo();
        try {
            city.setCityId(Long.parseLong(cityId.trim()));
        } catch (NumberFormatException e) {
            callback.onError(new ServerException(1003, "bad city id " + cityId));
            return;
        }
        new RemoteWeatherFetcher(context).fetch(new WeatherCallbacks.WeatherCallback() {
            @Override
            public void onResult(WeatherResultBean result) {
                callback.onWeatherResult(result);
            }

            @Override
            public void onError(ServerException ex) {
                callback.onError(ex);
            }
        }, city, null);
    }
}
