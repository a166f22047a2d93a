/*
 * Keeps the latest copy of each of two site lists and rebuilds one list from both on every setList
 * call, sorted by rank. Callers set a list by type 1 or 2 and then read getMergedList. The one
 * shared instance comes from getInstance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Merges site lists from two sources into a single sorted list
 * 将两个来源的站点列表合并为一个排序列表
 */
public class SiteListMerger {

    private List<SiteItem> firstList;
    private List<SiteItem> secondList;
    private List<SiteItem> mergedList;
    /**
     * Marked volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile SiteListMerger instance;
    private Comparator<SiteItem> comparator;

    private SiteListMerger() {
        firstList = null;
        secondList = null;
        mergedList = null;

        comparator = new Comparator<SiteItem>() {
            @Override
            public int compare(SiteItem object1, SiteItem object2) {
                int rank1;
                int rank2;

                // Null items sort after non-null ones, and two nulls compare equal.
                if (object1 == null || object2 == null) {
                    return (object1 == null ? 1 : 0) - (object2 == null ? 1 : 0);
                }

                rank1 = object1.rank;
                rank2 = object2.rank;

                // Non-negative ranks come first in ascending order, while all negative ranks count
                // as equal and sort last. Example: ranks 3, -1, 0 sort as 0, 3, -1.
                if ((rank1 < 0) && (rank2 < 0)) {
                    return 0;
                } else if ((rank1 < 0) && (rank2 >= 0)) {
                    return 1;
                } else if ((rank1 >= 0) && (rank2 < 0)) {
                    return -1;
                }

                if (rank1 < rank2) {
                    return -1;
                } else if (rank1 > rank2) {
                    return 1;
                }

                if (rank1 == rank2) {
                    return 0;
                }

                return 1;
            }
        };
    }

    public static SiteListMerger getInstance() {
        if (instance == null) {
            synchronized (SiteListMerger.class) {
                if (instance == null) {
                    instance = new SiteListMerger();
                }
            }
        }

        return instance;
    }

    /**
     * Set the list of SiteItem objects
     * 设置SiteItem对象列表
     * @param siteList The list of site items to be merged
     * @param listType The type of the list (1 or 2)
     */
    public void setList(List<SiteItem> siteList, int listType) {
        // The merged list object is reused and cleared here, so a list returned earlier by
        // getMergedList changes with each call.
        if (mergedList == null) {
            mergedList = new ArrayList<SiteItem>();
        } else {
            mergedList.clear();
        }

        // Any type other than 1 or 2 stores nothing and just re-merges the lists already held.
        if (listType == 1) {
            // A null or empty argument leaves this source's stored list cleared, so it adds
            // nothing to the merge. Otherwise the input is copied.
            if (firstList != null) {
                firstList.clear();
            }

            if (siteList != null && !siteList.isEmpty()) {
                firstList = new ArrayList<SiteItem>(siteList);
            }

        } else if (listType == 2) {
            if (secondList != null) {
                secondList.clear();
            }

            if (siteList != null && !siteList.isEmpty()) {
                secondList = new ArrayList<SiteItem>(siteList);
            }
        }

        mergeLists();
    }

    public List<SiteItem> getMergedList() {
        return mergedList;
    }

    private void mergeLists() {
        if (firstList != null && !firstList.isEmpty()) {
            mergedList.addAll(firstList);
        }

        if (secondList != null && !secondList.isEmpty()) {
            mergedList.addAll(secondList);
        }

        // Any exception from sorting is ignored, so the merged list is still kept but may be
        // unsorted.
        try {
            Collections.sort(mergedList, comparator);
        } catch (Exception ignored) {
        }
    }
}
