package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Observer implementation for tracking site list changes
 * 用于跟踪站点列表变化的观察者实现
 */
public class SiteListObserver implements SiteListListener {

    private SiteListCallback listener;
    private Context context;

    /**
     * Constructor that initializes the observer with a context
     * and registers with the TopSiteManager
     * 构造函数，使用上下文初始化观察者并向TopSiteManager注册
     * @param ctx Context
     */
    public SiteListObserver(Context ctx) {
        // Registering here means every observer must call unregister. Otherwise the manager keeps
        // a reference to it, and release() never clears the manager.
        context = ctx;
        TopSiteManager.getInstance(context).addListener(this);
    }

    /**
     * Set the callback listener for site list changes
     * 设置站点列表变化的回调监听器
     * @param cb Callback interface implementation
     */
    public void setListener(SiteListCallback cb) {
        listener = cb;
    }

    /**
     * Unregister from the TopSiteManager
     * 从TopSiteManager注销
     */
    public void unregister() {
        TopSiteManager.getInstance(context).removeListener(this);
    }

    /**
     * Handle site list update events
     * 处理站点列表更新事件
     * @param siteList List of site items
     * @param listSource Source of the list (home or local)
     * @param isManualRefresh Whether to deliver directly instead of posting to the main thread
     */
    @Override
    public void onSitesUpdated(final List<SiteItem> siteList, final int listSource, boolean isManualRefresh) {
        // With true the callback runs on the caller's thread. refreshAll passes true;
        // mergeTopSites passes false and may run on an executor thread.
        if (isManualRefresh) {
            if (listener != null) {
                listener.onSitesUpdated(siteList, listSource);
            }
        } else {
            // Post to main thread for UI updates when not manually refreshing
            // 非手动刷新时切换到主线程更新UI
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // listener is read when the post runs, so a callback set or cleared in between
                    // takes effect.
                    if (listener != null) {
                        listener.onSitesUpdated(siteList, listSource);
                    }
                }
            });
        }
    }

    /**
     * Handle site list change events
     * 处理站点列表变化事件
     * @param siteList List of site items
     * @param listSource Source of the list (home or local)
     */
    @Override
    public void onSitesChanged(List<SiteItem> siteList, int listSource) {
        if (listener != null) {
            listener.onSitesChanged(siteList, listSource);
        }
    }
}
