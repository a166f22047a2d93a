package unnamed;

/**
 * Plain stand-in for the Baidu ad SDK's feed load errors.
 */
public enum NativeErrorCode {
    CONFIG_ERROR, INTERNAL_ERROR, LOAD_AD_FAILED, UNKNOWN
}
