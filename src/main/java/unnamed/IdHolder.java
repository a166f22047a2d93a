/*
 * Lazily created holder that returns an id from an optional IdProvider. getId returns null while
 * no provider is set, and WeatherManager treats null as "no id".
 */
package unnamed;

public class IdHolder {
    private static IdHolder sInstance;
    private IdProvider provider;

    public static IdHolder getInstance() {
        if (sInstance == null) {
            sInstance = new IdHolder();
        }
        return sInstance;
    }

    private IdHolder() {
    }

    public String getId() {
        if (provider != null) {
            return provider.provideId();
        }
        return null;
    }

    public interface IdProvider {
        String provideId();
    }
}
