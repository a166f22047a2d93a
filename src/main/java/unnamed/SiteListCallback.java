package unnamed;

import java.util.List;

/**
 * 用于分离TopSiteManager的listener
 */
public interface SiteListCallback {
    /**
     * 站点列表更新时的回调方法
     * @param list 更新后的站点列表
     * @param source 站点来源(主页/本地)
     */
    void onSitesUpdated(List<SiteItem> list, int source);

    /**
     * 站点列表数据更改时的回调方法
     * @param list 变更后的站点列表
     * @param source 站点来源(主页/本地)
     */
    void onSitesChanged(List<SiteItem> list, int source);
}
