package com.selvivo.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.ShownViews;
import com.selvivo.browser.ad.ExitRecommendManager;
import com.selvivo.browser.bookmark.BookmarkStore;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.sp.BrowserSettings;
import com.selvivo.browser.widgets.InnerScrollGridView;

import org.alremex.newslib.NewsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;

import unnamed.CommonConfig;
import unnamed.SiteDao;
import unnamed.SiteItem;

/**
 * The home page's jobs, from the app's start: its site tiles and their edit mode, the most-visited
 * card, its news feed, and the news screen that the exit dialog opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTileTapOpensItsSiteInTheCurrentTab() throws Exception {
        SuperBrowserActivity activity = start();
        GridView grid = tileGrid(activity, "Wikipedia");
        int position = position(grid, "Wikipedia");
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();

        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.page_container)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://www.wikipedia.org"));
        assertFalse(activity.findViewById(R.id.home_page).isShown());
    }

    @Test
    public void theMostVisitedCardListsTheSitesVisitedMostAndATapOpensOne() throws Exception {
        visit("https://once.example.org/", "Once", 1);
        visit("https://often.example.org/", "Often", 4);
        visit("https://most.example.org/", "Most", 6);
        visit("https://some.example.org/", "Some", 3);
        final SuperBrowserActivity activity = start();
        final RecyclerView home = (RecyclerView) activity.findViewById(R.id.home_list);
        final GridView[] grid = new GridView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                home.scrollToPosition(home.getAdapter().getItemCount() - 2);
                ShadowLooper.idleMainLooper();
                HomeMostVisitView card = ShownViews.find(activity, HomeMostVisitView.class);
                grid[0] = card == null ? null : (GridView) card.findViewById(R.id.dynamic_gridView_topsite);
                return grid[0] != null && grid[0].getChildCount() > 0;
            }
        });
        assertEquals(0, position(grid[0], "Most"));
        assertEquals(1, position(grid[0], "Often"));
        assertEquals(2, position(grid[0], "Some"));
        assertEquals(-1, position(grid[0], "Once"));

        grid[0].performItemClick(grid[0].getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.page_container)).getChildAt(0);
        assertEquals("https://often.example.org/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theAddTileOpensTheWebSearchConfigUrl() throws Exception {
        write(new File(app.getFilesDir(), "browser_common_new.prop"), "w_s=https://search.example.org/sites");
        CommonConfig.getInstance(app).reload();
        SuperBrowserActivity activity = start();
        GridView grid = tileGrid(activity, "Add");
        int position = position(grid, "Add");
        grid.performItemClick(grid.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();

        WebView page = (WebView) ((ViewGroup) activity.findViewById(R.id.page_container)).getChildAt(0);
        assertEquals("https://search.example.org/sites", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void editModeFromALongPressSavesARemoval() throws Exception {
        SuperBrowserActivity activity = start();
        GridView grid = tileGrid(activity, "YouTube");
        int position = position(grid, "YouTube");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);

        GridView editGrid = (GridView) activity.findViewById(R.id.home_edit_grid);
        editGrid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        editGrid.layout(0, 0, 720, 2000);
        int editPosition = position(editGrid, "YouTube");
        editGrid.getChildAt(editPosition).findViewById(R.id.delete_btn).performClick();
        activity.findViewById(R.id.home_edit_done).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(null, activity.findViewById(R.id.home_edit_grid));
        assertEquals(-1, position(tileGrid(activity, "Wikipedia"), "YouTube"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (SiteItem site : SiteDao.querySites(app.getContentResolver())) {
                    if ("youtube".equals(site.key) && site.dismissed) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void theNewsFeedShowsTheItemsOfTheGivenFileAndATapOpensOne() throws Exception {
        giveFeed("[{\"title\":\"Rivers rise in spring\",\"url\":\"https://news.example.org/rivers\","
                + "\"image\":\"\",\"kind\":\"article\",\"source\":\"Example News\"},"
                + "{\"title\":\"A quiet match\",\"url\":\"https://news.example.org/match\",\"kind\":\"video\"}]");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final SuperBrowserActivity activity = start();

        final TextView[] story = new TextView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                story[0] = findText(activity.getWindow().getDecorView(), "Rivers rise in spring");
                return story[0] != null;
            }
        });
        assertNotNull(findText(activity.getWindow().getDecorView(), "A quiet match"));
        View row = story[0];
        while (row.getId() != R.id.rl_root) {
            row = (View) row.getParent();
        }
        row.performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://news.example.org/rivers", opened.getDataString());
        assertEquals(app.getPackageName(), opened.getPackage());
    }

    @Test
    public void aPullReloadsTheFeedAndItsEndLoadsTheNextPage() throws Exception {
        StringBuilder items = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            items.append(i > 1 ? "," : "").append("{\"title\":\"Story ").append(i).append("\"}");
        }
        giveFeed(items.append("]").toString());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final SuperBrowserActivity activity = start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), "Story 1") != null;
            }
        });
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.gdt_list);
        // Page one: ten stories and its ad.
        assertEquals(11, list.getAdapter().getItemCount());

        list.scrollBy(0, 20000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 14;
            }
        });

        giveFeed("[{\"title\":\"Fresh story\"}]");
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        View refresh = activity.findViewById(R.id.gdt_refresh);
        long now = SystemClock.uptimeMillis();
        int[] ys = {10, 60, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], 100, ys[i], 0));
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertNotNull(findText(activity.getWindow().getDecorView(), "Fresh story"));
    }

    @Test
    public void withoutPhoneStateTheFeedShowsTheGrantRowWhichAsksForIt() throws Exception {
        giveFeed("[{\"title\":\"Hidden story\",\"url\":\"https://news.example.org/hidden\"}]");
        final SuperBrowserActivity activity = start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), "Allow") != null;
            }
        });
        shadowOf(app).clearNextStartedActivities();
        findText(activity.getWindow().getDecorView(), "Allow").performClick();

        assertEquals("org.obvabex.device.PhonePermissionActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theExitDialogsNewsButtonOpensTheNewsScreenWithTheFeed() throws Exception {
        giveFeed("[{\"title\":\"Three pictures\",\"url\":\"https://news.example.org/pics\","
                + "\"images\":[\"file:///a.png\",\"file:///b.png\",\"file:///c.png\"]}]");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The exit dialog's news recommendations are switched on by an updated config, read by
        // this run's (new) config object.
        write(new File(app.getFilesDir(), "juhe_exit_recommend.prop"), "juhe_exit_recommend_switch=0");
        ReflectionHelpers.setStaticField(ExitRecommendManager.class, "instance", null);
        BrowserSettings.getInstance(app).setConfirmOnExit(true);
        final SuperBrowserActivity activity = start();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), "Three pictures") != null;
            }
        });

        long now = SystemClock.uptimeMillis();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        ShadowLooper.idleMainLooper();
        Dialog exit = ShadowDialog.getLatestDialog();
        TextView news = (TextView) exit.findViewById(R.id.btn_right);
        assertEquals(app.getString(R.string.exit_news_look), news.getText().toString());
        shadowOf(app).clearNextStartedActivities();
        news.performClick();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        final NewsActivity screen = Robolectric.buildActivity(NewsActivity.class, opened).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(screen.getWindow().getDecorView(), "Three pictures") != null;
            }
        });
    }

    private SuperBrowserActivity start() throws Exception {
        SuperBrowserActivity activity = Robolectric.buildActivity(SuperBrowserActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void visit(String url, String title, int times) {
        for (int i = 0; i < times; i++) {
            BookmarkStore.recordVisit(app.getContentResolver(), url, title);
        }
    }

    /** Writes the feed file and points the content SDK's setting at it. */
    private void giveFeed(String json) throws IOException {
        File feed = new File(app.getCacheDir(), "feed.json");
        write(feed, json);
        write(new File(app.getFilesDir(), "content_feed.prop"), "feed_url=" + feed.toURI());
    }

    public static void write(File file, String text) throws IOException {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }

    /** The shown tile grid that holds the site (the sites load in the background). */
    private GridView tileGrid(final SuperBrowserActivity activity, final String title) throws Exception {
        final GridView[] grid = new GridView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                grid[0] = ShownViews.find(activity, InnerScrollGridView.class);
                return grid[0] != null && position(grid[0], title) >= 0;
            }
        });
        return grid[0];
    }

    private static int position(AdapterView<?> grid, String title) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView titleView = (TextView) grid.getChildAt(i).findViewById(R.id.title);
            if (title.contentEquals(titleView.getText())) {
                return i;
            }
        }
        return -1;
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background loads post their results). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("condition not met in time");
    }
}
