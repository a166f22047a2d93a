package unnamed;

/**
 * Why an adapter's load failed: a code and a readable message.
 */
public enum AdErrorCode {
    PLACEMENTID_EMPTY(1001, "placement id empty"),
    ACTIVITY_EMPTY(1002, "no activity to show in"),
    NETWORK_NO_FILL(1003, "network no fill"),
    AD_NO_FILL(1004, "ad no fill"),
    CONFIG_ERROR(1005, "config error"),
    INTERNAL_ERROR(1006, "internal error"),
    LOAD_AD_FAILED(1007, "load ad failed"),
    UNSPECIFIED(1008, "unspecified"),
    NO_SOURCE(1009, "no ad source"),
    TIMEOUT(1010, "load timeout");

    public final int code;
    public final String message;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
