/*
 * Internal callbacks that the fetchers and CitySearcher call with a result or a ServerException.
 * WeatherLoader wraps each one to repost results onto the main looper for the public listener
 * types.
 */
package unnamed;

import com.weathersdk.weather.domain.model.city.CityResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

public interface WeatherCallbacks {
    interface CityCallback {
        void onResult(CityResultBean result);
        void onError(ServerException ex);
    }

    interface WeatherCallback {
        void onResult(WeatherResultBean result);
        void onError(ServerException ex);
    }

    interface StringCallback {
        void onResult(String result);
        void onError(ServerException ex);
    }
}
