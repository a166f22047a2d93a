/*
 * Wraps an int view type for the home list as a value object: equality and hash come from the type
 * alone, so two instances with the same type are interchangeable in list lookups such as contains
 * and indexOf. The Companion hands out the four card types, whose values are fixed by the static
 * chain at the end of the class.
 */
package unnamed;

public final class HomeItemType {
    private final int type;

    public HomeItemType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    /**
     * Identical references return true at once; otherwise only another HomeItemType with the same
     * type matches, so null and other classes give false.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof HomeItemType) {
                HomeItemType otherType = (HomeItemType) other;
                if (this.type == otherType.type) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        return this.type;
    }

    public String toString() {
        return "NewsFeedBean(type=" + this.type + ")";
    }

    public static final class Companion {
        public final int getHotSiteType() {
            return HomeItemType.TYPE_HOT_SITE;
        }

        public final int getNewsType() {
            return HomeItemType.TYPE_NEWS;
        }

        public final int getGuideType() {
            return HomeItemType.TYPE_GUIDE;
        }

        public final int getMostVisitType() {
            return HomeItemType.TYPE_MOST_VISIT;
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
    private static final int TYPE_RESERVED_1 = 1;
    private static final int TYPE_RESERVED_2 = 2;
    /**
     * This gives hot site 3, news 4, guide 5 and most visited 6. None of them is 0, the value an
     * empty adapter reports.
     */
    private static int TYPE_HOT_SITE = TYPE_RESERVED_2 + 1;
    private static int TYPE_NEWS = TYPE_HOT_SITE + 1;
    private static int TYPE_GUIDE = TYPE_NEWS + 1;
    private static int TYPE_MOST_VISIT = TYPE_GUIDE + 1;
}
