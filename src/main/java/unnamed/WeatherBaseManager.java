package unnamed;

/**
 * Base of the weather manager; it holds nothing of its own.
 */
public class WeatherBaseManager {
}
