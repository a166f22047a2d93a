/*
 * Caller-facing callbacks through which WeatherManager and WeatherLoader deliver results.
 * WeatherResultCallback has no error method, so a cache lookup reports both a miss and a denied
 * check as a null result. CityInfoCallback carries the located or default city into the weather
 * request.
 */
package unnamed;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.city.CityResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

public interface WeatherListeners {
    interface CityResultCallback {
        void onCityResult(CityResultBean result);

        void onError(ServerException ex);
    }

    interface WeatherResultCallback {
        void onWeatherResult(WeatherResultBean result);
    }

    interface WeatherFailCallback {
        void onWeatherResult(WeatherResultBean result);

        void onError(ServerException ex);
    }

    interface CityInfoCallback {
        void onCityInfo(CityInfo cityInfo);
    }
}
