package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityResultBean;
import com.weathersdk.weather.net.WeatherApi;

/**
 * Looks cities up by name at the weather service in the background; any failure is error 1001.
 */
public class CitySearcher {
    private final Context context;

    public CitySearcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void search(final WeatherCallbacks.CityCallback callback, final String word, final BasicModel model) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CityResultBean result;
                try {
                    result = WeatherApi.searchCity(context, word, model);
                } catch (Exception e) {
                    callback.onError(new ServerException(1001, e.toString()));
                    return;
                }
                callback.onResult(result);
            }
        });
    }
}
