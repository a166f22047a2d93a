package unnamed;

/**
 * Ad funnel events (load start, loaded, show start, shown, clicked) for an ad key, each sent with
 * the page on which ads were last recorded as shown.
 */
public class AdStats {
    private static String adPage;

    public static void recordAdPage(String page) {
        adPage = page;
    }

    public static void logLoadStart(String adKey) {
        EventTracker.trackNameSourceContainer("ad_load_start", adKey, adPage);
    }

    public static void logLoaded(String adKey) {
        EventTracker.trackNameSourceContainer("ad_loaded", adKey, adPage);
    }

    public static void logShowStart(String adKey) {
        EventTracker.trackNameSourceContainer("ad_show_start", adKey, adPage);
    }

    public static void logShown(String adKey) {
        EventTracker.trackNameSourceContainer("ad_shown", adKey, adPage);
    }

    public static void logClicked(String adKey) {
        EventTracker.trackNameSourceContainer("ad_clicked", adKey, adPage);
    }
}
