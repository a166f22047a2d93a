package com.selvivo.browser.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.utils.UiUtils;
import com.selvivo.browser.webview.CustomWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.Callbacks;
import unnamed.ModeScripts;

// ============================================================
// TabController — Tab 管理器
// ============================================================
public class TabController implements Callbacks.IntCallback {
	/**
	 * Defaults to false; the Log.d calls it guards run only when it is set to true.
	 */
	private static boolean DEBUG;
    private final static String TAG = "TabController";
	private Context context;
	
	private BrowserView callback;
	/**
	 * One cap shared by both lists: canAddTab compares it with the combined count, so 20 normal
	 * tabs plus 12 incognito tabs already reach it.
	 */
	private int maxTabs = 32;
	private ArrayList<MainTabController> normalTabs;
	private ArrayList<MainTabController> incognitoTabs;
	private MainTabController currentTab;
	private BrowserMainController controller;
	private boolean initialized;
	/**
	 * Whether the tab being created restores a saved state.
	 */
	private boolean restoring;

	/**
	 * Reflects only the most recent createTab call and stays set until the next one.
	 */
	public boolean isRestoring() {
		return restoring;
	}

	public TabController(Context context, BrowserMainController controller) {
		this.context = context;
		this.controller = controller;
		normalTabs = new ArrayList<MainTabController>();
		incognitoTabs = new ArrayList<MainTabController>();
	}

	public void setCallback(BrowserView callback) {
		this.callback = callback;
	}

	public boolean isEmpty() {
		return ((normalTabs == null || normalTabs.size() == 0) && (incognitoTabs == null || incognitoTabs
				.size() == 0));
	}

	/**
	 * useCurrent is false here, so at the cap this shows the toast and returns null instead of
	 * reusing the current tab.
	 */
	public MainTabController newBlankTab(boolean inBackground, boolean incognito) {
		return createTab(null, "file:///android_asset/blank.html", false,
				inBackground, true, incognito, false);
	}

	/**
	 * Create a new tab, or reuse the current one when no more tabs can be added.
	 * 
	 * @param useCurrent
	 *            无法创建新页面时是否使用当前页面
	 * @param saveinbg
	 *            是否在后台创建页面
	 */
	public MainTabController createTab(Bundle savedState, String url,
			boolean useCurrent, boolean saveinbg, boolean newtab,
			boolean incognito, boolean isPinned) {
		ensureLoaded();
		// At the cap the current tab is reused only for a foreground, non-incognito request with
		// useCurrent set. Any other request gets a toast and a null result.
		if (!canAddTab()) {
			if (saveinbg || !useCurrent || incognito) {
				UiUtils.showToast(context, context
                        .getText(R.string.no_longer_open_window_toast), Toast.LENGTH_SHORT);
				return null;
			} else {
				// Just use the current tab.
				MainTabController currentTab = getCurrentTab();
				// With no current tab the reuse path still runs updateUi and returns null.
				if (currentTab != null) {
					currentTab.resume();
					this.currentTab = currentTab;
					if (controller != null) {
						if (url == null) {
							url = "file:///android_asset/blank.html";
						}

						controller.loadInTab(currentTab, url, saveinbg);
					}
				}
				updateUi();
				return currentTab;
			}
		}

		// Check to see if we should be restoring the state of a previous
		// session stored in a bundle.
		restoring = (savedState != null && !savedState.isEmpty());
		// Check the incognito state of the current session.
		setIncognitoMode(incognito, restoring);
		// Create a new tab.
		MainTabController tab = new MainTabController(context, savedState, incognito,
				controller != null? controller.isNightMode() : false, saveinbg && !restoring);
		tab.setPinned(isPinned);
		tab.setController(controller);
		tab.setMainUI(callback);

		tab.initFromBundle(savedState, saveinbg);

		// When a tab is created in the foreground then the current tab is
		// paused and the new tab is resumed.
		if (!saveinbg) {
			// The previous tab is paused before the new one is resumed. The currentTab field
			// itself is not reassigned in this method.
			MainTabController currentTab = getCurrentTab();
			if (currentTab != null) {
				currentTab.pause();
			}

			if (DEBUG)
				Log.d(TAG, "putInBackground.................background=" + saveinbg + ", isRestore=" + restoring);
			tab.resume();
		}

		if (incognito) {
			incognitoTabs.add(tab);
		} else {
			normalTabs.add(tab);
		}

		// Load the URL unless the tab is being restored.
		if (saveinbg && !restoring) {
			// This branch needs a non-null url. A "saved_page_" prefix is stripped and the rest is
			// loaded as a bookmark, so "saved_page_abc" loads "abc".
			if (url.startsWith("saved_page_")) {
				url = url.replace("saved_page_", "");
				tab.loadUrlFromBookmark(url, saveinbg);
			} else {
				CustomWebView wv = tab.getCurrentView();
				if (wv != null) {
					wv.setVisibility(View.VISIBLE);
				}

				if (controller != null) {
					url = controller.getOriginOrHome(url);
				}
				tab.loadUrlSkipPool(url, true);
			}

		} else if (!saveinbg || !restoring) {
			// Combined with the branch above, this runs only when saveinbg is false, so a
			// background tab being restored loads nothing. A restored foreground tab passes a null
			// url to loadInTab.
			if (restoring) {
				url = null;
			}
			if (controller != null) {
				controller.loadInTab(tab, url, saveinbg);
			}
		}

		updateUi();

		// Only the first tab that goes through the full creation path gets ceiling mode 0; the
		// reuse path returns before this.
		if (!initialized) {
			tab.setCeilingMode(0);
		}

		initialized = true;
		return tab;
	}

	/**
	 * 在于检查是否切换了隐私浏览模式，如果未切换，则不进行提示
	 * 
	 * @param incognito
	 * @param restoreAttempted
	 *            是否是加载上次关闭之前的页面，如果不是则提示并保存当前状态
	 */
	private void setIncognitoMode(boolean incognito, boolean restoreAttempted) {
		// A toast is shown and the stored status updated only when the mode differs from the
		// stored one and no restore is in progress. During a restore the stored status is left as
		// it was.
		if (BrowserSettings.getInstance(context).isLastPageIncognitoStatus() != incognito) {
			if (!restoreAttempted) {
				if (incognito) {
                    UiUtils.showToast(context,
                            context.getString(R.string.incognito_open_tip));
				} else {
                    UiUtils.showToast(context,
                            context.getString(R.string.incognito_off_toast));
				}
				BrowserSettings.getInstance(context).setLastPageIncognitoStatus(
						incognito);
			}
		}

	}

	public boolean closeTab(int index, boolean isIncognito) {

		ensureLoaded();
		ArrayList<MainTabController> tabList = isIncognito ? incognitoTabs : normalTabs;

		// The index is taken within the list chosen by isIncognito, not across both lists.
		if (index < 0 || index >= tabList.size()) {
			return false;
		}
		MainTabController tab = tabList.get(index);
		if (tab == null) {
			return false;
		}

		MainTabController currentTab = getCurrentTab();
		MainTabController newTab = null;
		// 如果关闭的是当前页面，则需要重新设置currentTab的值
		if (currentTab == tab) {
			// The neighbour is chosen before removal, so these indices refer to the old positions.
			// Closing index 2 of 5 makes old index 1 current, and closing index 0 of 3 makes old
			// index 1 current. With no neighbour and no normal tab to fall back on, currentTab is
			// set to null.
			if (index <= tabList.size() - 1 && index > 0) {
				newTab = tabList.get(index - 1);
			} else if (index == 0 && tabList.size() > 1) {
				newTab = tabList.get(index + 1);
			} else if (index == 0 && tabList.size() == 1 && isIncognito
						&& normalTabs.size() > 0) {
				newTab = normalTabs.get(0);
			}
			this.currentTab = newTab;
		}

		tabList.remove(index);

		// Only incognito closures go through releaseTab, which queues a cache clear.
		if (isIncognito) {
			releaseTab(tab);
		}
		// The UI is refreshed for the new current tab before the closed tab is destroyed.
		updateUi(); 
		tab.destroy();

		return true;
	}

	public MainTabController getCurrentTab() {
		return currentTab;
	}

	public WebView getCurrentWebView() {
		MainTabController tab = getCurrentTab();
		if (tab != null) {
			return tab.getCurrentView();
		}
		return null;
	}

	public boolean canAddTab() {
		ensureLoaded();
		return maxTabs > (normalTabs.size() + incognitoTabs.size());
	}

	public int getMaxTabs() {
		return maxTabs;
	}

	public int getTabCount() {
		ensureLoaded();
		return (normalTabs == null ? 0 : normalTabs.size())
				+ (incognitoTabs == null ? 0 : incognitoTabs.size());
	}

	public int getTabCount(boolean isIncognito) {
		ensureLoaded();
		return (isIncognito ? incognitoTabs : normalTabs).size();
	}

	/**
	 * 页面ID提供
	 */
	private static long nextTabId = 1;

	/**
	 * Synchronized so that concurrent callers get distinct ids. The value is returned first and
	 * then incremented. restoreState moves the counter past the largest restored id.
	 */
	static synchronized long nextTabId() {
		return nextTabId++;
	}

	public boolean switchToTab(int position, boolean isIncognito, boolean saveinbg) {
		ArrayList<MainTabController> tabList = isIncognito ? incognitoTabs : normalTabs;
		// An out-of-range position returns false and changes no state.
		if (tabList != null && position < tabList.size() && position >= 0) {
			return setCurrentTab(tabList.get(position), saveinbg, null);
		}
		return false;
	}

	public boolean setCurrentTab(MainTabController tab, boolean saveinbg, String url) {

		ensureLoaded();
		if (tab == null)
			return false;

		// Registers this controller so the tab's state changes reach onResult.
		tab.setListener(this);
		
		MainTabController current = getCurrentTab();

		// The old current tab is paused even when saveinbg is true; in that case currentTab still
		// points at it.
		if (current != null) {
			current.pause(); 
			
		}
		if (!TextUtils.isEmpty(url)) {

			tab.setCurrentUrl(url);

		}
		if (!saveinbg) {
			currentTab = tab; 
			
			// Tabs with an empty url become current without being resumed. Restored tabs also get
			// onViewCreated with their current view.
			if (!tab.isEmptyUrl()) {
				tab.resume();
				if (tab.isStateRestored()) {
					tab.onViewCreated(tab.getCurrentView());
				}
			}
		}  
		if (callback != null) {
			if (DEBUG) {
				Log.d(TAG, "setCurrentTab,,,,,222 ");
			}

			callback.setCurrentTab(tab, false, saveinbg);
		}
		updateUi(); 
		return true;
	}

	/**
	 * Save the state of all the Tabs. 这里存储的不止是页面状态，为包括了当前的激活了Tab ID，整体控制策略为，只要有需要存储的Tab则把复原需要信息进行存放
	 * 
	 * @param outState
	 *            the Bundle to store the WebView states.
	 */
	void saveState(Bundle outState) {
		// 还原上次页面选项,为true才进行操作
		if (!BrowserSettings.getInstance(context).isRestoreLastWebpageOnStartup()) {
			// With the restore setting off, nothing is written and outState keeps whatever it
			// already held.
			return;
		}
		ensureLoaded();
		int N = getTabCount();
		if (N == 0) {
			return;
		}
		// Sized by both lists but filled from normal tabs only. With 3 normal and 2 incognito tabs
		// the last two slots stay 0. Tabs without state get -1, which hasSavedTab treats as
		// absent.
		long[] ids = new long[N];
		int index = 0;
		for (MainTabController tab : normalTabs) {
			Bundle state = tab.saveState();

			// Store the bundle in the map.
			if (state != null) {
				ids[index] = tab.getPageId();
				String key = Long.toString(tab.getPageId());
				if (outState.containsKey(key)) {
					outState.remove(key);
				}
				outState.putBundle(key, state);
				index++;
			} else {
				ids[index++] = -1;
			}
		}
		// 没有保存任何页面状态时不写入页面列表
		if (!outState.isEmpty()) {
			outState.putLongArray("positions", ids);
			MainTabController current = getCurrentTab();
			outState.putLong("current", current != null ? current.getPageId() : -1);
		}
	}

	/**
	 * 寻找历史页面对应的TabID
	 * 
	 * @param state
	 *            历史页面状态
	 * @param saveinbg
	 *            为true时直接返回上次的当前页面ID
	 * @return
	 */
	long findRestoreTabId(Bundle state, boolean saveinbg) {
		long[] ids = (state == null) ? null : state
				.getLongArray("positions");
		if (ids == null) {
			return -1;
		}
		// Bundle.getLong returns 0 when "current" is missing.
		long oldIndex = state.getLong("current");
		// For a foreground restore, an unusable last-current id falls back to the first saved,
		// non-incognito id in "positions", or -1. With saveinbg the stored id is returned
		// unchecked.
		if (!saveinbg
				&& (!hasSavedTab(oldIndex, state)
				|| isSavedIncognito(oldIndex, state))) {
			int N = ids.length;
			for (int i = 0; i < N; i++) {
				long id = ids[i];
				if (hasSavedTab(id, state) && !isSavedIncognito(id, state)) {
					return id;
				}
			}
			return -1;
		}
		return oldIndex;
	}

	/**
	 * 是否有保存的页面内容
	 * 
	 * @param id
	 * @param state
	 * @return
	 */
	private boolean hasSavedTab(long id, Bundle state) {
		// -1 is the marker saveState writes for tabs that produced no state.
		if (id == -1)
			return false;
		Bundle bundle = state.getBundle(Long.toString(id));
		return (bundle != null) && !bundle.isEmpty();
	}

	/**
	 * 判断是否为隐私浏览
	 * 
	 * @param id
	 * @param state
	 * @return
	 */
	private boolean isSavedIncognito(long id, Bundle state) {
		// A missing or empty bundle counts as not incognito.
		Bundle bundle = state.getBundle(Long.toString(id));
		if (bundle != null && !bundle.isEmpty()) {
			return bundle.getBoolean("incognito");
		}
		return false;
	}

	/**
	 * Restore the state of all the tabs.
	 * 
	 * @param state
	 *            the saved state bundle.
	 * @param currentId
	 *            the ID of the tab that should be made current.
	 * @param restoreIncognitoTabs
	 *            whether incognito tabs are restored too.
	 * @param createInBackground
	 *            create every restored tab through createTab.
	 * @param restoreAll
	 *            restore all tabs, including current, in background.
	 */
	void restoreState(Bundle state, long currentId,
			boolean restoreIncognitoTabs, boolean createInBackground,
			boolean restoreAll) {

		ensureLoaded();
		if ((state == null) || !state.containsKey("positions")) {
			return;
		}
		long[] ids = state.getLongArray("positions");
		if (ids == null) {
			return;
		}
		// Skipped ids still raise maxId. For ids {4, 7, -1} the next tab id becomes 8; for an
		// empty array it becomes -Long.MAX_VALUE + 1.
		long maxId = -Long.MAX_VALUE;
		HashMap<Long, MainTabController> tabMap = new HashMap<Long, MainTabController>();
		for (long id : ids) {
			maxId = id > maxId ? id : maxId;
			Bundle bundle = state.getBundle(Long.toString(id));
			// Skip empty bundles.
			if (bundle == null || bundle.isEmpty()) {
				continue;
			}
			// Make sure that if the bundle is an incognito tab we do not
			// restore it.
			if (!restoreIncognitoTabs && bundle.getBoolean("incognito")) {
				continue;
			}

			// Tabs passed to createTab carry a non-empty bundle, so restoring is true and no url
			// is loaded. At the cap createTab returns null and the id stays unmapped.
			if (id == currentId || createInBackground) {
				// 如果是上次页面则进行页面还原
				MainTabController tab = createTab(bundle,
						bundle.getString("currentUrl"), false, true, false,
						bundle.getBoolean("incognito"), false);
				if (tab != null) {
					tabMap.put(id, tab);
				}
			} else {

				// Built directly, so maxTabs is not checked.
				MainTabController tab = new MainTabController(context, bundle,
						bundle.getBoolean("incognito"),
						controller != null? controller.isNightMode() : false, false);
				tab.setController(controller);
				tab.setMainUI(callback);
				tab.initFromBundle(bundle, true);
				tabMap.put(id, tab);
				// The list is chosen by isIncognito, not by the bundle's "incognito" flag.
				if (tab.isIncognito()) {
					incognitoTabs.add(tab);
				} else {
					normalTabs.add(tab);
				}
			}
		}

		// If the restore of the current tab is not deferred and it exists,
		// make it the current tab.

		if (currentId != -1 && !restoreAll) {
			MainTabController currentTab = tabMap.get(currentId);

			// Make it the current tab and close the previous current tab.
			MainTabController cTab = this.currentTab;
			// A null tab, when the current id was skipped, makes setCurrentTab return false. The
			// previous current tab is still closed below.
			setCurrentTab(currentTab, false, null);
			if (cTab != null) {
				// closeTab returns false when getTabIndex gives -1.
				closeTab(getTabIndex(cTab), cTab.isIncognito());
			}
		}
		nextTabId = maxId + 1;
	}

	/**
	 * 首页截图
	 * 
	 * @param recreate
	 *            是否需要重新截取
	 * @return
	 */
	public Bitmap getHomePageSnapshot(boolean recreate) {
		if (callback != null)
			return callback.captureThumbnail(MainPageController.ViewType.HOME_PAGE_VIEW, recreate);
		return null;
	}

	/**
	 * 错误页面截图
	 * 
	 * @return
	 */
	public Bitmap getErrorPageSnapshot() {
		if (callback != null)
			return callback.captureThumbnail(MainPageController.ViewType.ERROR_PAGE_VIEW, false);
		return null;
	}

	/**
	 * Close all tabs.
	 */
	public void closeAllTabs() {
		ensureLoaded();
		// Destroy runs before the lists are cleared. currentTab is not reset here.
		for (MainTabController tab : normalTabs) {
			if (tab != null) {
				tab.destroy();
			}
		}

		for (MainTabController tab : incognitoTabs) {
			if (tab != null) {
				releaseTab(tab);
				tab.destroy();
			}
		}
		// Manage the tab list, clearing the references.
		normalTabs.clear();
		incognitoTabs.clear();
	}

	/**
	 * Drops references only; tabs are neither destroyed nor released.
	 */
	public void clearTabLists() {
		if (normalTabs != null) {
			normalTabs.clear();
		}
		if (incognitoTabs != null) {
			incognitoTabs.clear();
		}
	}

	public void updateUi() {
		if (controller != null) {
			MainTabController tab = getCurrentTab();
			if (tab != null) {
				// The flags go in the controller's order: loading, incognito, secure.
				boolean loading = tab.hasPendingNavigation();
				boolean incognito = tab.isIncognito();
				boolean isNavigationLocked = tab.isSecure();
				if (tab.getCurrentView() != null) {
					controller.updateNavigationState(tab.getCurrentView(), loading,
							incognito, isNavigationLocked, true);
				}
			}
		}
	}

	/**
	 * 更新相关页面的书签状态
	 * 
	 * @param url
	 * @param bkm
	 * @return 当前页面是否被更新
	 */
	public boolean updateTabsForUrl(String url, boolean bkm) {
		// Every tab in both lists whose url matches exactly is updated. The result only says
		// whether the current tab was among them.
		boolean isCurrent = false;
		if (TextUtils.isEmpty(url))
			return false;
		if (normalTabs != null) {
			for (MainTabController tab : normalTabs) {
				if (url.equals(tab.getCurrentUrl())) {
					tab.setBookmarked(bkm);
					if (!isCurrent) {
						if (getCurrentTab() == tab) {
							isCurrent = true;
						}
					}
				}
			}
		}
		if (incognitoTabs != null) {
			for (MainTabController tab : incognitoTabs) {
				if (url.equals(tab.getCurrentUrl())) {
					tab.setBookmarked(bkm);
					if (!isCurrent) {
						if (getCurrentTab() == tab) {
							isCurrent = true;
						}
					}
				}
			}
		}
		return isCurrent;
	}

	public void setAllTabsPrivacy(boolean privacy) {
		for (MainTabController tab : normalTabs) {
			tab.setLoadImagesAutomatically(privacy);
		}
		for (MainTabController tab : incognitoTabs) {
			tab.setLoadImagesAutomatically(privacy);
		}
	}

	public void setCurrentTabPlaying(boolean isPlaying) {
		MainTabController tab = getCurrentTab();
		if (tab == null)
			return;
		// true stops loading in the current tab; false clears the cache of every tab and pauses
		// only the current tab's WebView.
		if (isPlaying) {
			tab.stopLoading();
		} else {
			for (MainTabController nnormalTabs : normalTabs) {
				nnormalTabs.clearCache();
			}
			for (MainTabController incognitoTabs : incognitoTabs) {
				incognitoTabs.clearCache();
			}
			tab.pauseWebView();
		}

	}

	// 设置全部标签页字号
	public void setAllTabsZoom(int textzoomSize) {

		if (normalTabs != null) {

			for (MainTabController tab : normalTabs) {
				tab.setTextSize(textzoomSize);
			}
		}
		if (incognitoTabs != null) {

			for (MainTabController tab : incognitoTabs) {
				tab.setTextSize(textzoomSize);
			}
		}

	}

	public void pauseAllTabs() {
		if (incognitoTabs != null) {
			for (MainTabController tab : incognitoTabs) {
				tab.pauseWebView();
			}
		}
		if (normalTabs != null) {
			for (MainTabController tab : normalTabs) {
				tab.pauseWebView();
			}
		}
	}

	// 扩大缩小手势控制
	public void setAllTabsOption(boolean forceUserScalable) {

		if (normalTabs != null) {
			for (MainTabController tab : normalTabs) {
				tab.setForceZoom(forceUserScalable);
			}
		}
		if (incognitoTabs != null) {
			for (MainTabController tab : incognitoTabs) {
				tab.setForceZoom(forceUserScalable);
			}
		}

	}

	// 关闭隐私浏览页面时清除缓存
	private void releaseTab(MainTabController tab) {
		// A null tab or one that is not incognito is ignored.
		boolean isIncognito = (tab != null) && tab.isIncognito();
		if (isIncognito) {
			CustomWebView webView = tab.getCurrentView();
			BrowserDataManager.getInstance().queueClearCache();
		}
	}

	// 用于全部标签页切换模式
	public void setAllTabsFlag(boolean desktopmode) {
		for (MainTabController tab : normalTabs) {
			tab.setDesktopMode(desktopmode);
		}
		for (MainTabController tab : incognitoTabs) {
			tab.setDesktopMode(desktopmode);
		}
	}

	public void updateThumbnailsAll() {

		for (MainTabController tab : normalTabs) {
			tab.updateThumbnail();
		}
		for (MainTabController tab : incognitoTabs) {

			tab.updateThumbnail();
		}

	}

	/**
	 * Get the list of normal tabs in the correct order.
	 */
	public List<MainTabController> getNormalTabs() {
		// Returns the live list, so changes made by the caller alter this controller's state.
		return normalTabs;
	}

	/**
	 * Get the list of incognito tabs in the correct order.
	 */
	public List<MainTabController> getIncognitoTabs() {
		return incognitoTabs;
	}

	/**
	 * 返回所有标签页
	 * 
	 * @return
	 */
	public ArrayList<MainTabController> getAllTabs() {

		// A new list with normal tabs first, so incognito positions here are offset from getTab
		// positions.
		ArrayList<MainTabController> allTabs = new ArrayList<MainTabController>();
		allTabs.addAll(normalTabs);
		allTabs.addAll(incognitoTabs);

		return allTabs;
	}

	/**
	 * 根据位置返回相应的标签页
	 * 
	 * @param position
	 *            位置
	 * @param isIncognito
	 *            是否隐私浏览
	 * @return 标签页
	 */
	public MainTabController getTab(int position, boolean isIncognito) {
		MainTabController tab = null;
		if (isIncognito && position < incognitoTabs.size() && position >= 0) {
			tab = incognitoTabs.get(position);
		} else if (!isIncognito && position < normalTabs.size()
				&& position >= 0) {
			tab = normalTabs.get(position);
		}
		return tab;
	}

	public int getTabIndex(MainTabController keyTab) {
		if (keyTab == null) {
			return -1;
		}
		// The list is chosen by isIncognito, matching how restoreState files restored tabs.
		ArrayList<MainTabController> tabList = keyTab.isIncognito() ? incognitoTabs
				: normalTabs;
		if (tabList == null || tabList.isEmpty()) {
			return -1;
		}
		return tabList.indexOf(keyTab);
	}

	@Override
	public void onResult(int msg) {
		updateUi(); 
		// No null check here, so callback must be set before any tab reports a state change. msg 1
		// maps to true.
		callback.onTabStateChanged(msg == 1);
	}

	/**
	 * Gives every tab's page the night or day background and runs the mode's script
	 * (ModeScripts) in it.
	 */
	public void setNightMode(boolean nightMode) {
		int color = context.getResources().getColor(nightMode ? R.color.night_main_bg_color
				: R.color.def_theme_bg_color);
		String script = ModeScripts.getInstance(context).getModeScript(nightMode);
		for (MainTabController tab : getAllTabs()) {
			if (tab.getCurrentView() != null) {
				tab.getCurrentView().setBackgroundColor(color);
				if (!TextUtils.isEmpty(script)) {
					tab.getCurrentView().evaluateJavascript(script, null);
				}
			}
		}
	}

	public void onResume() {
		MainTabController tab = getCurrentTab();
		if (tab != null) {
			tab.resume();
		}
	}

	public void onDestroy() {
		closeAllTabs();
	}

	/**
	 * True when the current tab shows a web game ("http://webgame..." page).
	 */
	public boolean isWebGameShowing() {
		MainTabController tab = getCurrentTab();
		String url = tab == null ? null : tab.getCurrentUrl();
		return url != null && url.startsWith("http://webgame");
	}

	private void ensureLoaded() { 
		 
	}
}
