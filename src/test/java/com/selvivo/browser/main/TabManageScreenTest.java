package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.controller;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The tab overview (TabManageScreen) opened from the toolbar's tab count: cards with the pages'
 * thumbnails, closing one, a new tab on the incognito side, and deleting all.
 */
@RunWith(RobolectricTestRunner.class)
public class TabManageScreenTest {

    @Test
    public void overviewListsClosesAddsAndDeletesTabs() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/one");
        TabController tabs = controller(activity).getTabController();
        controller(activity).openUrl("https://example.com/two", false, true, false);

        RecyclerView cards = openOverview(activity);
        // The two tabs and the ad card after the one in view.
        assertEquals(3, cards.getAdapter().getItemCount());
        View first = cards.getChildAt(0);
        assertEquals("https://example.com/one", ((TextView) first.findViewById(R.id.tab_card_title)).getText());
        assertNotNull(((BitmapDrawable) ((ImageView) first.findViewById(R.id.tab_card_thumbnail)).getDrawable()).getBitmap());
        assertEquals(activity.getString(R.string.add_normal_tabs) + " 2",
                ((TextView) activity.findViewById(R.id.normal_title)).getText().toString());

        // Closing the first card leaves the second tab.
        first.findViewById(R.id.tab_card_close).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, tabs.getTabCount(false));
        assertEquals("https://example.com/two", tabs.getTab(0, false).getCurrentUrl());

        // The incognito side's + opens an incognito tab and leaves the overview.
        activity.findViewById(R.id.incognito_title).performClick();
        activity.findViewById(R.id.add_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.findViewById(R.id.vp_tab_container).isShown());
        assertEquals(1, tabs.getTabCount(true));
        assertTrue(tabs.getCurrentTab().isIncognito());

        // Delete all, once confirmed, leaves one blank normal tab.
        openOverview(activity);
        activity.findViewById(R.id.delete_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.getTabCount(false));
        assertEquals(0, tabs.getTabCount(true));
        assertTrue(tabs.getCurrentTab().isEmptyUrl());
        assertTrue(activity.findViewById(R.id.home_page).isShown());
    }

    private static RecyclerView openOverview(SuperBrowserActivity activity) {
        activity.findViewById(R.id.toolbar_tabs).performClick();
        ShadowLooper.idleMainLooper();
        View pager = activity.findViewById(R.id.vp_tab_container);
        assertTrue(pager.isShown());
        return (RecyclerView) ((View) pager).findViewById(R.id.tab_card_recyclerview);
    }
}
