package unnamed;

/**
 * The weather service key that WeatherManager.init was given; sent with each weather request.
 */
public class ApiKeyHolder {
    private static volatile String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
