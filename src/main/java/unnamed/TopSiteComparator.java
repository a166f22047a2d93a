/*
 * Orders SiteItem entries by rank for sorting the merged top-site list: non-negative ranks come
 * first, ascending on API 19 and above, negative ranks follow as equals, and null entries go last.
 */
package unnamed;

import android.os.Build;

import java.util.Comparator;

final class TopSiteComparator<T> implements Comparator {

    public static final TopSiteComparator INSTANCE = new TopSiteComparator();

    public int compare(Object a, Object b) {
        return this.compareByRank((SiteItem) a, (SiteItem) b);
    }

    public final int compareByRank(SiteItem a, SiteItem b) {
        if (a != null && b != null) {
            if (a.rank < 0 && b.rank < 0) {
                return 0;
            } else if (a.rank < 0) {
                return 1;
            } else if (b.rank < 0) {
                return -1;
            } else {
                return Build.VERSION.SDK_INT >= 19 ? Integer.compare(a.rank, b.rank) : 1;
            }
        } else {
            // E.g. a null and b set gives 1 - 0 = 1, so the null sorts after.
            return (a == null ? 1 : 0) - (b == null ? 1 : 0);
        }
    }
}
