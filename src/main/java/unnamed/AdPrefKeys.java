package unnamed;

/**
 * Suffixes of the "bro_main_timer" keys under which an ad's daily show count and last show time
 * are kept (the key starts with the ad type or placement id).
 */
public class AdPrefKeys {
    public static final String COUNT_SUFFIX = "_count";
    public static final String TIME_SUFFIX = "_time";
}
