package unnamed;

import android.content.Context;

import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;

/**
 * Reads a city's last saved weather in the background; null when none is kept.
 */
public class LocalWeatherFetcher {
    private final Context context;

    public LocalWeatherFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void fetch(final WeatherCallbacks.WeatherCallback callback, final CityInfo cityInfo, BasicModel model) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DbWeatherResultBean bean;
                try {
                    bean = WeatherLoader.getInstance().getDao(context).returnQueryDataByCity(cityInfo);
                } catch (Exception e) {
                    callback.onError(new ServerException(1002, e.toString()));
                    return;
                }
                callback.onResult(bean == null ? null : WeatherConverter.convert(bean));
            }
        });
    }
}
