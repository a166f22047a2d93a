package unnamed;

/**
 * Analytics of the news feed's ads: a show or a click of an ad of the given source and placement.
 */
public final class ContentFeedReporter {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void reportShow(String name, String source, String placement) {
            EventTracker.trackNameTypeSource(name, "show", source + "|" + placement);
        }

        public void reportClick(String name, String source, String placement) {
            EventTracker.trackNameTypeSource(name, "click", source + "|" + placement);
        }
    }
}
