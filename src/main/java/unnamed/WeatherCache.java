package unnamed;

import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

/**
 * The weather last fetched from the service in this process, held until release drops it.
 */
public class WeatherCache {
    private static volatile WeatherResultBean last;

    static void put(WeatherResultBean result) {
        last = result;
    }

    public static void release() {
        last = null;
    }
}
