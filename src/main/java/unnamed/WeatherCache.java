package unnamed;

/**
 * Where the weather service would keep its last answer for the process; release drops it. The
 * fetchers store each answer in the weather database instead, so nothing is held here.
 */
public class WeatherCache {
    public static void release() {
    }
}
