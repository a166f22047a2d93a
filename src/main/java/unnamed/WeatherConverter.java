package unnamed;

import com.google.gson.Gson;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * Turns a stored weather row back into the result it was saved from.
 */
public class WeatherConverter {
    public static WeatherResultBean convert(DbWeatherResultBean bean) {
        return new Gson().fromJson(bean.json, WeatherResultBean.class);
    }
}
