/*
 * Runs weather, city and cache requests and delivers most results on the main looper. Weather
 * comes from a remote fetcher, from local storage, or from the remote fetcher with a local
 * fallback. A location-based request first starts a LocationFinder and schedules a five-second
 * timeout on the main handler. Whichever of the location result and the timeout comes first sets
 * the shared locating flag, and the other is then ignored. The chosen CityInfo is narrowed to
 * either a city id or coordinates by a region check before fetching, and database work runs on the
 * TaskExecutor through DaoHelper.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.weathersdk.weather.dao.helper.DaoHelper;
import com.weathersdk.weather.domain.model.BasicModel;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.city.CityResultBean;
import com.weathersdk.weather.domain.model.db.weather.DbWeatherResultBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

public class WeatherLoader {
    private static WeatherLoader sInstance;
    /**
     * The current location request. locate stops any previous finder before replacing it.
     */
    private LocationFinder locator;
    /**
     * Main-looper handler. Results posted through it reach callers on the main thread, and it also
     * holds the pending location timeout.
     */
    private Handler handler;
    /**
     * Set true by whichever finishes first, the location callback or the five-second timeout.
     * getWeather and getWeatherFallback reset it to false before locating, and while it is true
     * later location results are dropped. Being one field on the singleton, it is shared by every
     * request.
     */
    private boolean locating;
    /** Marks the pending timeout on the shared handler. */
    private final Object timeoutToken = new Object();

    public static WeatherLoader getInstance() {
        if (sInstance == null) {
            sInstance = new WeatherLoader();
        }
        return sInstance;
    }

    private WeatherLoader() {
        locating = false;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Remote-only fetch. Both success and error are reposted to the main looper, and a null result
     * is passed on as is, unlike in requestWeatherWithFallback.
     */
    private void requestWeatherRemote(final Context context, final WeatherListeners.WeatherFailCallback callback, final CityInfo cityInfo, BasicModel model) {
        WeatherCallbacks.WeatherCallback weatherCallback = new WeatherCallbacks.WeatherCallback() {
            @Override
            public void onResult(final WeatherResultBean result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWeatherResult(result);
                    }
                });
            }

            @Override
            public void onError(final ServerException ex) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(ex);
                    }
                });
            }
        };

        new RemoteWeatherFetcher(context).fetch(weatherCallback, cityInfo, model);
    }

    /**
     * Fetches from local storage with no model, and reposts the result or error to the main
     * looper. It is also the fallback of requestWeatherWithFallback and WeatherManager's path when
     * the network is off.
     */
    public void requestWeatherLocal(final Context context, final WeatherListeners.WeatherFailCallback callback, final CityInfo cityInfo) {
        WeatherCallbacks.WeatherCallback weatherCallback = new WeatherCallbacks.WeatherCallback() {
            @Override
            public void onResult(final WeatherResultBean result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onWeatherResult(result);
                    }
                });
            }

            @Override
            public void onError(final ServerException ex) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(ex);
                    }
                });
            }
        };

        new LocalWeatherFetcher(context).fetch(weatherCallback, cityInfo, null);
    }

    /**
     * Tries the remote fetcher first. A null result or any error falls back to requestWeatherLocal
     * for the same city, so onError is reached only through the local fetch. A non-null remote
     * result is posted to the main looper.
     */
    private void requestWeatherWithFallback(final Context context, final WeatherListeners.WeatherFailCallback callback, final CityInfo cityInfo, BasicModel model) {
        WeatherCallbacks.WeatherCallback weatherCallback = new WeatherCallbacks.WeatherCallback() {
            @Override
            public void onResult(final WeatherResultBean result) {
                if (result == null) {
                    requestWeatherLocal(context, callback, cityInfo);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onWeatherResult(result);
                        }
                    });
                }
            }

            @Override
            public void onError(ServerException ex) {
                // The remote error is dropped; the local fetch reports its own error if it fails.
                requestWeatherLocal(context, callback, cityInfo);
            }
        };

        new RemoteWeatherFetcher(context).fetch(weatherCallback, cityInfo, model);
    }

    /**
     * Searches cities by word; the result or error reaches callback on the main looper.
     */
    public void searchCity(final Context context, final WeatherListeners.CityResultCallback callback, String word, BasicModel model) {
        WeatherCallbacks.CityCallback cityCallback = new WeatherCallbacks.CityCallback() {
            @Override
            public void onResult(final CityResultBean result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCityResult(result);
                    }
                });
            }

            @Override
            public void onError(final ServerException ex) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(ex);
                    }
                });
            }
        };

        new CitySearcher(context).search(cityCallback, word, model);
    }

    /**
     * Initialises the database helper. WeatherManager.init calls it before setting the API key.
     */
    public void initDao2(Context context) {
        getDao(context).initDao();
    }

    public void deleteWeather(final Context context, final DbWeatherResultBean result) {
        // The deletion runs on the TaskExecutor, not on the calling thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                getDao(context).delete(result);
            }
        });
    }

    /**
     * The lookup and the delete run as two tasks. The query finds the stored row for the city,
     * then deleteWeather queues a second task for the delete. Nothing is deleted when no row
     * exists.
     */
    public void deleteCachedWeather(final Context context, final CityInfo cityInfo) {
        final DaoHelper dao = getDao(context);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DbWeatherResultBean bean = dao.returnQueryDataByCity(cityInfo);
                if (bean != null) {
                    deleteWeather(context, bean);
                }
            }
        });
    }

    /**
     * Stores the result for the city on the TaskExecutor, with no completion callback.
     */
    public void saveWeather(Context context, final WeatherResultBean result, final CityInfo cityInfo) {
        final DaoHelper dao = getDao(context);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dao.curdResult(result, cityInfo);
            }
        });
    }

    /**
     * Queries on the TaskExecutor, then converts the row and calls back on the main looper. A city
     * with no stored row yields onWeatherResult(null), so callers must treat null as a cache miss.
     */
    public void loadCachedWeather(final Context context, final WeatherListeners.WeatherResultCallback callback, final CityInfo cityInfo) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DaoHelper dao = getDao(context);
                final DbWeatherResultBean bean = dao.returnQueryDataByCity(cityInfo);
                if (bean != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            WeatherResultBean result = WeatherConverter.convert(bean);
                            callback.onWeatherResult(result);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onWeatherResult(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts a fresh LocationFinder and maps its answer to a CityInfo. A non-null location writes
     * its longitude and latitude into defaultCityInfo in place, or into a new CityInfo when none
     * is given, and calls back. The coordinates are then saved to the weather preferences, and a
     * null location saves -1 for both instead.
     */
    public void locate(final Context context, final WeatherListeners.CityInfoCallback callback, final CityInfo defaultCityInfo) {
        LocationFinder.LocationCallback locationCallback = new LocationFinder.LocationCallback() {
            @Override
            public void onLocation(Location location) {
                if (location != null) {
                    // Cancels the pending timeout.
                    handler.removeCallbacksAndMessages(timeoutToken);
                    // A result that arrives after the timeout or after an earlier location is not
                    // forwarded, and the finder is stopped.
                    if (locating) {
                        if (locator != null) {
                            locator.stop();
                        }
                        return;
                    }

                    // Marks the request as handled before the callback, so any later location
                    // result takes the branch above.
                    locating = true;

                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();

                    CityInfo cityInfo;
                    if (defaultCityInfo == null) {
                        cityInfo = new CityInfo();
                        cityInfo.setLon(longitude);
                        cityInfo.setLat(latitude);
                        cityInfo.setLocation(location);
                        callback.onCityInfo(cityInfo);
                    } else {
                        cityInfo = defaultCityInfo;
                        cityInfo.setLon(longitude);
                        cityInfo.setLat(latitude);
                        cityInfo.setLocation(location);
                        callback.onCityInfo(cityInfo);
                    }

                    // Coordinates are stored as strings, e.g. 116.4 becomes "116.4".
                    PrefsUtils.putString(context, "weather", "weather_location_longitude", longitude + "");
                    PrefsUtils.putString(context, "weather", "weather_location_latitude", latitude + "");
                } else {
                    // A null location also cancels the timeout. Unless the request is already
                    // handled, it reports the default or an empty CityInfo at once instead of
                    // waiting out the five seconds.
                    handler.removeCallbacksAndMessages(timeoutToken);
                    if (locating) {
                        return;
                    }

                    locating = true;
                    // -1 is stored for both values when no location was obtained.
                    PrefsUtils.putString(context, "weather", "weather_location_longitude", "-1");
                    PrefsUtils.putString(context, "weather", "weather_location_latitude", "-1");

                    CityInfo cityInfo;
                    if (defaultCityInfo == null) {
                        cityInfo = new CityInfo();
                        callback.onCityInfo(cityInfo);
                    } else {
                        cityInfo = defaultCityInfo;
                        callback.onCityInfo(cityInfo);
                    }
                }
            }
        };

        // Any previous finder is stopped before the new one is created, given the callback and
        // started.
        if (locator != null) {
            locator.stop();
        }
        locator = new LocationFinder();
        locator.setCallback(locationCallback);
        locator.start(context);
    }

    /**
     * With loc set, starts locating and the five-second timeout together. Without it, fetches
     * cityInfo directly, remote with local fallback. The same cityInfo object is both the default
     * for locate and the timeout's request, so whichever path runs changes it.
     */
    public void getWeather(final Context context, CityInfo cityInfo, final WeatherListeners.WeatherFailCallback callback, final BasicModel model, boolean loc) {
        if (loc) {
            // Reset before locate, so the new location or the timeout can claim this request.
            locating = false;
            WeatherListeners.CityInfoCallback cityInfoCallback = new WeatherListeners.CityInfoCallback() {
                @Override
                public void onCityInfo(CityInfo cityInfo) {
                    // A city with an id keeps only one identifier. For example, id 42 inside the
                    // region is sent with latitude and longitude 0.0, while outside the region its
                    // id becomes 0 and the located coordinates are used. A city with id 0 is sent
                    // as it is.
                    if (cityInfo.getCityId() != 0) {
                        // inside the region the city id is used, otherwise the coordinates
                        boolean inside = RegionUtil.isInside(context, cityInfo.getLon(), cityInfo.getLat());
                        if (inside) {
                            cityInfo.setLat(0.0);
                            cityInfo.setLon(0.0);
                        } else {
                            cityInfo.setCityId(0L);
                        }
                        requestWeatherWithFallback(context, callback, cityInfo, model);
                    } else {
                        requestWeatherWithFallback(context, callback, cityInfo, model);
                    }
                }
            };

            // Both start now. The first to finish, the location callback or the timeout, sets
            // locating, and the other then does nothing.
            locate(context, cityInfoCallback, cityInfo);
            getWeatherDelayed(context, cityInfo, callback, model);
        } else {
            requestWeatherWithFallback(context, callback, cityInfo, model);
        }
    }

    /**
     * Same as getWeather, except every fetch is remote-only with no local fallback, the timeout
     * path included (remoteOnly true).
     */
    public void getWeatherFallback(final Context context, CityInfo cityInfo, final WeatherListeners.WeatherFailCallback callback, final BasicModel model, boolean loc) {
        if (loc) {
            locating = false;
            WeatherListeners.CityInfoCallback cityInfoCallback = new WeatherListeners.CityInfoCallback() {
                @Override
                public void onCityInfo(CityInfo cityInfo) {
                    if (cityInfo.getCityId() != 0) {
                        boolean inside = RegionUtil.isInside(context, cityInfo.getLon(), cityInfo.getLat());
                        if (inside) {
                            cityInfo.setLat(0.0);
                            cityInfo.setLon(0.0);
                        } else {
                            cityInfo.setCityId(0L);
                        }
                        requestWeatherRemote(context, callback, cityInfo, model);
                    } else {
                        requestWeatherRemote(context, callback, cityInfo, model);
                    }
                }
            };

            locate(context, cityInfoCallback, cityInfo);
            getWeatherDelayed(context, cityInfo, callback, model, true);
        } else {
            requestWeatherRemote(context, callback, cityInfo, model);
        }
    }

    // if no location arrives within five seconds, the given city is requested instead
    public void getWeatherDelayed(final Context context, final CityInfo cityInfo, final WeatherListeners.WeatherFailCallback callback, final BasicModel model) {
        getWeatherDelayed(context, cityInfo, callback, model, false);
    }

    /**
     * Replaces any pending timeout with one that runs on the main looper 5000 ms of uptime later.
     * That runnable marks the request handled and fetches cityInfo itself.
     */
    private void getWeatherDelayed(final Context context, final CityInfo cityInfo, final WeatherListeners.WeatherFailCallback callback, final BasicModel model, final boolean remoteOnly) {
        // Clears an earlier timeout.
        handler.removeCallbacksAndMessages(timeoutToken);
        // The token passed here is how removeCallbacksAndMessages finds and cancels this runnable.
        // uptimeMillis is the clock postAtTime measures against.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Marks the request handled, so a location arriving later is dropped.
                locating = true;
                prepareAndFetch(context, callback, cityInfo, model, remoteOnly);
            }
        }, timeoutToken, SystemClock.uptimeMillis() + 5000);
    }

    /**
     * Without a location, narrows cityInfo by RegionUtil.isInRegion rather than by coordinates.
     * Inside the region the coordinates become 0.0 and the id is kept; outside, the id becomes 0.
     * A null cityInfo is passed on unchanged.
     */
    private void prepareAndFetch(final Context context, final WeatherListeners.WeatherFailCallback callback, CityInfo cityInfo, BasicModel model, boolean remoteOnly) {
        if (cityInfo != null) {
            boolean inside = RegionUtil.isInRegion(context);
            if (inside) {
                cityInfo.setLat(0.0);
                cityInfo.setLon(0.0);
            } else {
                cityInfo.setCityId(0L);
            }
        }

        if (remoteOnly) {
            requestWeatherRemote(context, callback, cityInfo, model);
        } else {
            requestWeatherWithFallback(context, callback, cityInfo, model);
        }
    }

    /**
     * Calls DaoHelper.getInstance on each use; this class keeps no reference to the helper.
     */
    public DaoHelper getDao(Context context) {
        return DaoHelper.getInstance(context);
    }

    /**
     * Stops any running location request and releases the weather cache. The locating flag and the
     * handler's pending timeout are not touched here.
     */
    public void stopLocating(Context context) {
        if (locator != null) {
            locator.stop();
        }
        WeatherCache.release();
    }

    /**
     * Stores the key through the static ApiKeyHolder.
     */
    public void setApiKey(String key) {
        ApiKeyHolder.setApiKey(key);
    }

    /**
     * The callback is handed straight to the fetcher, without the main-looper repost that the
     * other fetch paths add.
     */
    public void searchWeatherByCity(Context ctx, final WeatherListeners.WeatherFailCallback callback, String idByNet) {
        new WeatherByNameFetcher(ctx).fetch(callback, idByNet);
    }
}
