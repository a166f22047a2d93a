package com.selvivo.browser.offlinereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvivo.browser.R;
import com.selvivo.browser.ShownViews;
import com.selvivo.browser.bookmark.BookMarkAndHistoryActivity;
import com.selvivo.browser.download.DownloadDataManager;
import com.selvivo.browser.main.BrowserMainController;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.provider.DownloadContract;
import com.selvivo.browser.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import unnamed.DownloadRecord;

/** A page saved from the page menu is listed on the saved pages tab and reopens in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SavedPagesTest.ArchivingWebView.class)
public class SavedPagesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** The web engine's part Robolectric lacks: writing the page's archive. */
    @Implements(WebView.class)
    public static class ArchivingWebView extends ShadowWebView {
        @Implementation
        protected void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
            try (FileWriter out = new FileWriter(basename)) {
                out.write("<html>Article</html>");
            } catch (IOException e) {
                basename = null;
            }
            callback.onReceiveValue(basename);
        }
    }

    @Test
    public void savedPageIsListedAndReopensWhileARowWhoseFileIsGoneIsDropped() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SuperBrowserActivity> screen =
                Robolectric.buildActivity(SuperBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        SuperBrowserActivity activity = screen.get();
        EditText input = (EditText) activity.findViewById(R.id.url_input);
        input.setText("https://example.com/article");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
        // A row saved before whose file has since gone.
        DownloadDataManager.getInstance().insertRecord(new DownloadRecord("Gone", FileUtils.getSavedPageDir(app),
                "gone.mht", null, "https://example.com/gone", 1L, 0));

        ((BrowserMainController) ReflectionHelpers.getField(activity, "controller")).requestSavePagePermission();

        BookMarkAndHistoryActivity saved = Robolectric.buildActivity(BookMarkAndHistoryActivity.class,
                new Intent().putExtra("pageIndex", 2)).setup().get();
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list = (ListView) saved.findViewById(R.id.saved_page_list);
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("https://example.com/article", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        for (int i = 0; i < 100 && count("name=?", "gone.mht") > 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(0, count("name=?", "gone.mht"));

        list.performItemClick(row, 0, 0);
        Intent reopen = shadowOf(saved).getNextStartedActivity();
        screen.newIntent(reopen);
        String loaded = shadowOf(ShownViews.webView(activity)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file://") && loaded.endsWith(".mht")
                && new File(loaded.substring("file://".length())).exists());
    }

    private int count(String where, String arg) {
        Cursor c = app.getContentResolver().query(DownloadContract.savedPageUri, null, where, new String[]{arg}, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }
}
