package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.net.WeatherApi;

/**
 * Asks the weather service for a city's weather in the background; a result is kept as the
 * city's last weather (cache) before the callback hears of it. Any failure is error 1001.
 */
public class RemoteWeatherFetcher {
    private final Context context;

    public RemoteWeatherFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void fetch(final WeatherCallbacks.WeatherCallback callback, final CityInfo cityInfo, final BasicModel model) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                WeatherResultBean result;
                try {
                    result = WeatherApi.requestWeather(context, cityInfo, model, ApiKeyHolder.getApiKey());
                } catch (Exception e) {
                    callback.onError(new ServerException(1001, e.toString()));
                    return;
                }
                if (result != null) {
                    WeatherLoader.getInstance().getDao(context).curdResult(result, cityInfo);
                }
                callback.onResult(result);
            }
        });
    }
}
