/*
 * Backs the incognito strip. It loads the data source's incognito tabs, switches between the empty
 * view and the list, and drives the incognito indicator. This strip never loads or inserts an
 * extra card.
 */
package com.selvivo.browser.widgets.tab;

import android.view.View;

import com.selvivo.browser.main.MainTabController;

import java.util.ArrayList;
import java.util.List;

public class NormalTabFragment extends AbstractTabFragment {
	@Override
	public List<MainTabController> loadTabs() {
		if (dataSource == null) {
			return new ArrayList<>();
		}
		return dataSource.getIncognitoTabs();
	}

	@Override
	public void updateEmptyState() {
		// isEmpty reloads the tab list on each call, so both lines use the data source's current
		// count.
		this.emptyView.setVisibility(isEmpty() ? View.VISIBLE : View.GONE);
		this.tabRecyclerView.setVisibility(isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean isEmpty() {
		return loadTabs().size() == 0;
	}

	@Override
	public void updateIndicator() {
		if (viewCreated) {
			tabManageScreen.updateIncognitoIndicator(layoutManager.findFirstCompletelyVisibleItemPosition(), tabs.size());
		}
	}

	@Override
	public boolean isIncognito() {
		return true;
	}

	@Override
	public void destroyAd() {
		// no ad in incognito mode
	}
}
