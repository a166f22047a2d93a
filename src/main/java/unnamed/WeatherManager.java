/*
 * Public entry point for weather and city requests. After init, it checks GdprChecker and the
 * network state, then routes each call to the WeatherLoader singleton. When the network is off, a
 * request for a known city id reads local data. An id from IdHolder, when present, overrides all
 * other routing. Failures found here are reported synchronously as a ServerException: code 1001
 * when the network is unavailable and 1005 when the check is denied.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;

import org.obvabex.common.net.NetworkUtil;

public class WeatherManager extends WeatherBaseManager {
    /**
     * Selects the loader path in fetchWeather: mode 1 is remote-only, mode 2 is local-only, and
     * any other value takes the default path.
     */
    public static class RequestMode {
        private int mode;
    }

    private Context context;
    private WeatherLoader loader;
    private RequestMode requestMode;
    private BasicModel model;

    private static volatile WeatherManager sInstance;

    public static WeatherManager getInstance() {
        if (sInstance == null) {
            synchronized (WeatherManager.class) {
                if (sInstance == null) {
                    sInstance = new WeatherManager();
                }
            }
        }
        return sInstance;
    }

    private WeatherManager() {
    }

    /**
     * Stores its arguments only when ctx is an Application and apiKey is non-null. Otherwise it
     * returns without effect, context and loader stay null, and every later public call returns
     * early.
     */
    public void init(Context ctx, String apiKey, BasicModel model) {
        if (ctx == null) {
            return;
        }

        if (!(ctx instanceof Application)) {
            return;
        }

        if (apiKey == null) {
            return;
        }

        this.model = model;
        this.context = ctx;
        this.loader = WeatherLoader.getInstance();
        this.loader.initDao2(context);
        this.loader.setApiKey(apiKey);
    }

    /**
     * Fetches weather for cityInfo with a location lookup. Nothing happens without a callback or
     * before a successful init.
     */
    public void getWeather(WeatherListeners.WeatherFailCallback callback, CityInfo cityInfo) {
        if (callback == null) {
            return;
        }

        if (context == null || loader == null) {
            return;
        }

        fetchWeather(callback, cityInfo, true);
    }

    /**
     * Same checks as getWeather, but the city is fetched without locating.
     */
    public void getWeatherWithoutLocation(WeatherListeners.WeatherFailCallback callback, CityInfo cityInfo) {
        if (callback == null) {
            return;
        }

        if (context == null || loader == null) {
            return;
        }

        fetchWeather(callback, cityInfo, false);
    }

    public void searchCity(WeatherListeners.CityResultCallback callback, String word) {
        if (callback == null) {
            return;
        }

        if (context == null || loader == null) {
            return;
        }

        // The network is checked before GdprChecker, and either failure calls onError on the
        // calling thread.
        boolean isNetworkOn = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkOn) {
            callback.onError(new ServerException(1001, "网络连接错误"));
            return;
        }

        boolean allowed = GdprChecker.isAllowed(context);
        if (allowed) {
            loader.searchCity(context, callback, word, model);
        } else {
            callback.onError(new ServerException(1005, "GDPR异常"));
        }
    }

    public void getCityWeather(WeatherListeners.WeatherResultCallback callback, CityInfo cityInfo) {
        if (callback == null) {
            return;
        }

        if (context == null || loader == null) {
            return;
        }

        // A denied check looks like a cache miss: the callback receives null, here synchronously.
        boolean allowed = GdprChecker.isAllowed(context);
        if (allowed) {
            loader.loadCachedWeather(context, callback, cityInfo);
        } else {
            callback.onWeatherResult(null);
        }
    }

    public void updateCity(CityInfo cityInfo) {
        if (context == null || loader == null) {
            return;
        }

        // Only a city with a non-zero id has its cached row removed. getCityWeather for that city
        // then returns null until new data is stored.
        if (cityInfo == null || cityInfo.getCityId() == 0) {
            return;
        }

        loader.deleteCachedWeather(context, cityInfo);
    }

    /**
     * Stops location and releases the cache. context and loader are kept, so later requests still
     * run.
     */
    public void release() {
        if (context != null && loader != null) {
            loader.stopLocating(context);
        }
    }

    /**
     * Routes one request. It expects context and loader to be set and callback to be non-null,
     * which the public wrappers check first.
     */
    public void fetchWeather(final WeatherListeners.WeatherFailCallback callback, final CityInfo cityInfo, boolean loc) {
        boolean allowed = GdprChecker.isAllowed(context);
        if (!allowed) {
            callback.onError(new ServerException(1005, "GDPR异常"));
            return;
        }

        boolean isNetworkOn = NetworkUtil.isNetworkAvailable(context);
        if (!isNetworkOn) {
            // Offline with a known city id, local data is used. Without an id there is nothing to
            // look up, so error 1001 is reported.
            if (cityInfo != null && cityInfo.getCityId() != 0) {
                loader.requestWeatherLocal(context, callback, cityInfo);
            } else {
                callback.onError(new ServerException(1001, "网络连接错误"));
            }
            return;
        }

        // A non-null id from IdHolder bypasses both the location lookup and the request mode.
        String idByNet = IdHolder.getInstance().getId();
        if (idByNet != null) {
            loader.searchWeatherByCity(context, callback, idByNet);
            return;
        }

        // Without a mode, the default path locates when loc is set and falls back to local data
        // when the remote fetch fails.
        if (requestMode == null) {
            loader.getWeather(context, cityInfo, callback, model, loc);
            return;
        }

        switch (requestMode.mode) {
            case 1:
                loader.getWeatherFallback(context, cityInfo, callback, model, loc);
                break;

            case 2:
                // Mode 2 ignores loc and model and reads local data only.
                loader.requestWeatherLocal(context, callback, cityInfo);
                break;

            case 3:
                loader.getWeather(context, cityInfo, callback, model, loc);
                break;

            default:
                loader.getWeather(context, cityInfo, callback, model, loc);
                break;
        }
    }
}
