package unnamed;

import java.util.List;

/**
 * Listener interface for changes in site lists
 * 站点列表变化的监听器接口
 */
public interface SiteListListener {

    /**
     * Callback triggered when a site list is updated
     * 站点列表更新时触发的回调
     * @param siteList List of site items
     * @param listSource The source of the list (home or local)
     * @param isManualRefresh Whether to deliver directly instead of posting to the main thread
     */
    void onSitesUpdated(List<SiteItem> siteList, int listSource, boolean isManualRefresh);

    /**
     * Callback triggered when the contents of a site list change
     * 站点列表内容变化时触发的回调
     * @param siteList List of site items
     * @param listSource The source of the list (home or local)
     */
    void onSitesChanged(List<SiteItem> siteList, int listSource);
}
