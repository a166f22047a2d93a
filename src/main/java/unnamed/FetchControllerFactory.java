package unnamed;

/**
 * Makes the update check's fetch controllers from a config.
 */
public class FetchControllerFactory {
    /** The fetch settings; the cloud client's defaults serve here. */
    public static class Config {
    }

    public static class Builder {
        private final Config config;

        public Builder(Config config) {
            this.config = config;
        }

        public FetchControllerFactory build() {
            return new FetchControllerFactory();
        }
    }

    public FetchController createController() {
        return new FetchController();
    }
}
