package unnamed;

/**
 * Plain stand-in for the Baidu ad SDK's feed request: how many ads.
 */
public class NativeAdRequestConfig {
    int count = 1;

    public static class RequestBuilder {
        private final NativeAdRequestConfig config = new NativeAdRequestConfig();

        public RequestBuilder setCount(int count) {
            config.count = count;
            return this;
        }

        public NativeAdRequestConfig build() {
            return config;
        }
    }
}
