package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.selvivo.browser.homepage.HomePageJobsTest;
import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** Weather, as the app sets it up at its start: from the file that the SDK's setting names, then kept. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void weatherLoadsFromTheLocalFileAndTheLastResultIsKept() throws Exception {
        File json = new File(app.getCacheDir(), "weather.json");
        HomePageJobsTest.write(json, "{\"cityId\":101010100,\"cityName\":\"Beijing\",\"temperature\":21,\"high\":25,"
                + "\"low\":14,\"weather\":\"Sunny\",\"code\":1}");
        HomePageJobsTest.write(new File(app.getFilesDir(), "weather_sdk.prop"), "weather_url=" + json.toURI());
        CityInfo city = new CityInfo();
        city.setCityId(101010100L);

        final WeatherResultBean[] loaded = new WeatherResultBean[1];
        WeatherManager.getInstance().getWeatherWithoutLocation(new WeatherListeners.WeatherFailCallback() {
            @Override
            public void onWeatherResult(WeatherResultBean result) {
                loaded[0] = result;
            }

            @Override
            public void onError(ServerException ex) {
                throw ex;
            }
        }, city);
        HomePageJobsTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loaded[0] != null;
            }
        });
        assertEquals("Beijing", loaded[0].cityName);
        assertEquals(21, loaded[0].temperature);

        assertTrue(json.delete());
        final WeatherResultBean[] kept = new WeatherResultBean[1];
        WeatherManager.getInstance().getCityWeather(new WeatherListeners.WeatherResultCallback() {
            @Override
            public void onWeatherResult(WeatherResultBean result) {
                kept[0] = result;
            }
        }, city);
        HomePageJobsTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return kept[0] != null;
            }
        });
        assertEquals("Sunny", kept[0].weather);
    }
}
