/*
 * Keeps two source lists of top sites and a merged, rank-sorted list of both, shared through a
 * lazily built singleton. Each setDataFromSource call replaces one source by copying the input. It
 * then empties the merged list in place and refills it with the first source followed by the
 * second before sorting with TopSiteComparator. setMergedList skips merging and installs a copy of
 * the given list directly, which holds until the next setDataFromSource rebuilds it.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class TopSiteDataManager {
    /**
     * Being false, the debug logging in setDataFromSource never runs.
     */
    private static final boolean DEBUG = false;

    private static String TAG = "HomeTopsiteDataMgr";

    private List<SiteItem> firstSourceList;

    private List<SiteItem> secondSourceList;

    private List<SiteItem> mergedList;

    private final Comparator<SiteItem> sortComparator = TopSiteComparator.INSTANCE;

    private TopSiteDataManager() {
    }

    public final List<SiteItem> getMergedList() {
        return this.mergedList;
    }

    /**
     * The old list is emptied before being swapped, so anyone still holding it from getMergedList
     * sees it empty; with null data the merged list stays as that emptied list, or null if there
     * was none.
     */
    public final void setMergedList(List<? extends SiteItem> data) {
        if (this.mergedList != null) {
            this.mergedList.clear();
        }
        if (data != null) {
            this.mergedList = (List) (new ArrayList(data));
        }
    }

    public final void setDataFromSource(List<? extends SiteItem> dataSet, int sourceType, String fromSource) {
        Intrinsics.checkParameterIsNotNull(fromSource, "fromSource");
        if (DEBUG) {
            Integer recordSize = dataSet != null ? dataSet.size() : null;
            Log.d(TAG, "setData called with recordSize = " + recordSize + " and fromSource = " + fromSource);
        }

        if (mergedList == null) {
            mergedList = new ArrayList();
        } else {
            ((List) mergedList).clear();
        }

        // Clearing first and copying only non-empty input means a null or empty dataSet leaves
        // that source empty; a sourceType other than 1 or 2 changes neither source but still
        // rebuilds the merged list.
        if (sourceType == 1) {
            if (firstSourceList != null) {
                firstSourceList.clear();
            }

            if (dataSet != null && !dataSet.isEmpty()) {
                firstSourceList = (List) (new ArrayList(dataSet));
            }
        } else if (sourceType == 2) {
            if (secondSourceList != null) {
                secondSourceList.clear();
            }

            if (dataSet != null && !dataSet.isEmpty()) {
                secondSourceList = (List) (new ArrayList(dataSet));
            }
        }

        mergeAndSort();
    }

    private final void mergeAndSort() {
        if (firstSourceList != null && !firstSourceList.isEmpty()) {
            mergedList.addAll(firstSourceList);
        }
        if ((secondSourceList != null) && !secondSourceList.isEmpty()) {
            mergedList.addAll(secondSourceList);
        }
        // Collections.sort is stable, so items with equal rank keep the first source ahead of the
        // second; any exception from sorting is swallowed and the merged list keeps its unsorted
        // order.
        try {
            Collections.sort(mergedList, sortComparator);
        } catch (Exception ignored) {

        }
    }

    public TopSiteDataManager(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Companion {
        public final TopSiteDataManager getInstance() {
            Lazy instance = TopSiteDataManager.instanceLazy;
            return ((TopSiteDataManager) instance.getValue());
        }

        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
    static final KProperty[] properties = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/selvivo/browser/homepage/homepage/manager/HomeTopsiteDataMgr;"))};
    private static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);


}
