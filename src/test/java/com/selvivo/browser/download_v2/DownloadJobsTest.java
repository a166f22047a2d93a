package com.selvivo.browser.download_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.apollo.downloadlibrary.DownloadManager;
import com.okdownload.DownloadInfo;
import com.selvivo.browser.R;
import com.selvivo.browser.ShownViews;
import com.selvivo.browser.download.DownloadCompletedNotifyView;
import com.selvivo.browser.main.SuperBrowserActivity;
import com.selvivo.browser.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Downloads as the app runs them: a page's download goes through the controller and the
 * downloader to files served by a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private static final String BIG = new String(new char[80000]).replace('\0', 'x');
    private final MockWebServer server = new MockWebServer();
    private ActivityController<SuperBrowserActivity> screen;

    @Before
    public void serve() throws Exception {
        // FileProvider keeps each authority's roots in a static cache that outlives a test's
        // folders under Robolectric; a new process starts without it.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache")
                .clear();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/big")) {
                    // Sent slowly, and from the asked offset on when the request has a Range.
                    String range = request.getHeader("Range");
                    int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                    return new MockResponse().setResponseCode(range == null ? 200 : 206)
                            .setBody(BIG.substring(from)).throttleBody(4096, 250, TimeUnit.MILLISECONDS);
                }
                if (request.getPath().startsWith("/notes")) {
                    return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8")
                            .setBody("Notes kept offline");
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
    }

    @After
    public void stop() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.shutdown();
    }

    @Test
    public void pageDownloadEndsAsTheFileInTheDownloadFolderAndAnHttpErrorShowsItsText() throws Exception {
        SuperBrowserActivity activity = start();
        CookieManager.getInstance().setCookie(server.url("/").toString(), "session=ann");
        DownloadInfo done = download(activity, "/notes-" + System.nanoTime() + ".txt");
        assertEquals(200, done.status);
        // The page's cookie goes with the download.
        RecordedRequest get = server.takeRequest();
        while (!"GET".equals(get.getMethod())) {
            get = server.takeRequest();
        }
        assertEquals("session=ann", get.getHeader("Cookie"));
        File file = new File(done.filePath);
        assertEquals(new File(FileUtils.getDownloadPath(app)), file.getParentFile());
        assertEquals("Notes kept offline", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals("text/plain", done.mimeType);

        DownloadInfo failed = download(activity, "/gone-" + System.nanoTime() + ".zip");
        assertEquals(404, failed.status);
        View row = rowOf(Robolectric.setupActivity(DownloadListActivity.class), failed);
        assertEquals(app.getString(R.string.download_error),
                ((TextView) row.findViewById(R.id.download_state)).getText().toString());
    }

    @Test
    public void notificationShowsProgressAndItsButtonPausesAndResumesThroughTheBrowserScreen() throws Exception {
        SuperBrowserActivity activity = start();
        long last = newest();
        shadowOf(ShownViews.webView(activity)).getDownloadListener()
                .onDownloadStart(server.url("/big.bin").toString(), "TestAgent", null, "application/zip", -1);
        DownloadInfo running = await(last, 192);
        // Progress reports come every 1.5 s; the notification shows the speed measured between two.
        for (int i = 0; i < 250 && !notificationText(running.id, R.id.download_speed).endsWith("/s"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(notificationText(running.id, R.id.download_speed).endsWith("/s"));

        screen.newIntent(clickNotificationButton(running.id));
        DownloadInfo paused = await(last, 193);
        assertEquals(1, paused.control);
        assertEquals(app.getString(R.string.download_status_pause), notificationText(paused.id, R.id.download_state));
        assertTrue(new File(paused.filePath).length() < BIG.length());

        screen.newIntent(clickNotificationButton(paused.id));
        DownloadInfo done = await(last, 200);
        assertEquals(BIG, new String(Files.readAllBytes(new File(done.filePath).toPath()), StandardCharsets.UTF_8));
        server.takeRequest();
        assertNull(server.takeRequest().getHeader("Range"));
        assertEquals("bytes=" + paused.currentBytes + "-", server.takeRequest().getHeader("Range"));

        // The notification itself opens the downloads screen.
        Intent open = shadowOf(notification(done.id).contentIntent).getSavedIntent();
        screen.newIntent(open);
        assertEquals(DownloadListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadsScreenFromTheMenuPausesResumesOpensAndDeletesRows() throws Exception {
        SuperBrowserActivity activity = start();
        DownloadInfo done = download(activity, "/notes-" + System.nanoTime() + ".txt");
        long last = newest();
        shadowOf(ShownViews.webView(activity)).getDownloadListener()
                .onDownloadStart(server.url("/big-list.bin").toString(), "TestAgent", null, "application/zip", -1);
        DownloadInfo running = await(last, 192);

        activity.findViewById(R.id.toolbar_menu).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.option_menu_downloads).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class, shown).setup().get();

        // A finished row carries the "new" mark; a running row pauses and resumes on a tap.
        assertEquals(View.VISIBLE, rowOf(list, done).findViewById(R.id.new_flag).getVisibility());
        rowOf(list, running).performClick();
        await(last, 193);
        assertEquals(app.getString(R.string.download_status_pause),
                ((TextView) rowOf(list, running).findViewById(R.id.download_state)).getText().toString());
        rowOf(list, running).performClick();
        running = await(last, 200);

        // A finished row opens its file in the app's viewer, or hands it to other apps.
        rowOf(list, done).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TextReaderActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        rowOf(list, running).performClick();
        assertEquals("content", shadowOf(list).getNextStartedActivity().getData().getScheme());

        // The row menu's "Select" starts selecting; delete removes the row and its file.
        rowOf(list, done).findViewById(R.id.iv_more).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.download_menu_select).performClick();
        list.findViewById(R.id.download_delete_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(rowOf(list, done));
        assertNull(DownloadManager.getInstance(app).query(done.id));
        assertTrue(!new File(done.filePath).exists());
    }

    @Test
    public void finishedDownloadShowsTheDoneBannerWhoseOpenShowsTextInTheReader() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SuperBrowserActivity activity = start();
        DownloadInfo done = download(activity, "/notes-" + System.nanoTime() + ".txt");
        DownloadCompletedNotifyView banner = ShownViews.find(activity, DownloadCompletedNotifyView.class);
        assertNotNull(banner);
        assertEquals(new File(done.filePath).getName(),
                ((TextView) banner.findViewById(R.id.download_file_name)).getText().toString());
        assertEquals(app.getString(R.string.open_file),
                ((TextView) banner.findViewById(R.id.open_file_btn)).getText().toString());

        banner.findViewById(R.id.open_file_btn).performClick();
        assertNull(ShownViews.find(activity, DownloadCompletedNotifyView.class));
        Intent open = shadowOf(activity).getNextStartedActivity();
        TextReaderActivity reader = Robolectric.buildActivity(TextReaderActivity.class, open).setup().get();
        assertEquals(new File(done.filePath).getName(),
                ((TextView) reader.findViewById(R.id.title)).getText().toString());
        assertEquals(Uri.fromFile(new File(done.filePath)).toString(),
                shadowOf((WebView) reader.findViewById(R.id.web_view)).getLastLoadedUrl());

        Intent mail = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("mailto:someone@example.com"), "text/plain");
        assertTrue(Robolectric.buildActivity(TextReaderActivity.class, mail).setup().get().isFinishing());
        assertEquals("Cannot open", ShadowToast.getTextOfLatestToast());
    }

    private SuperBrowserActivity start() {
        screen = Robolectric.buildActivity(SuperBrowserActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** Waits until the listeners (the screens after them) are told that a download after last has the status. */
    private DownloadInfo await(final long last, final int status) throws InterruptedException {
        return awaitChange(last, status, status);
    }

    private DownloadInfo awaitChange(final long last, final int from, final int to) throws InterruptedException {
        final DownloadInfo[] seen = new DownloadInfo[1];
        DownloadManager.DownloadListener listener = new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadChanged(DownloadInfo info) {
                if (info.id > last && info.status >= from && info.status <= to) {
                    seen[0] = info;
                }
            }
        };
        DownloadManager.getInstance(app).addListener(listener);
        try {
            for (int i = 0; i < 500 && seen[0] == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            DownloadManager.getInstance(app).removeListener(listener);
        }
        if (seen[0] == null) {
            throw new AssertionError("no download reached " + from + ".." + to);
        }
        return DownloadManager.getInstance(app).query(seen[0].id);
    }

    private Notification notification(long id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification((int) id);
        assertNotNull("no notification for download " + id, notification);
        return notification;
    }

    private String notificationText(long id, int viewId) {
        View view = notification(id).contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    /** Taps the notification's pause/resume button; returns the intent it sends to the browser. */
    private Intent clickNotificationButton(long id) {
        View view = notification(id).contentView.apply(app, new FrameLayout(app));
        view.findViewById(R.id.flag_status).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The page asks for a download, as WebView does for a file link; waits until it ends. */
    private DownloadInfo download(SuperBrowserActivity activity, String path) throws Exception {
        long last = newest();
        shadowOf(ShownViews.webView(activity)).getDownloadListener()
                .onDownloadStart(server.url(path).toString(), "TestAgent", null, "application/octet-stream", -1);
        return awaitChange(last, 200, 999);
    }

    private long newest() {
        java.util.List<DownloadInfo> all = DownloadManager.getInstance(app).query();
        return all.isEmpty() ? 0 : all.get(0).id;
    }

    /** The downloads screen's row of a download, found by its file name. */
    private View rowOf(DownloadListActivity list, DownloadInfo info) {
        RecyclerView view = (RecyclerView) list.findViewById(R.id.download_list);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        String name = new File(info.filePath).getName();
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView fileName = (TextView) view.getChildAt(i).findViewById(R.id.file_name);
            if (fileName != null && name.equals(fileName.getText().toString())) {
                return view.getChildAt(i);
            }
        }
        return null;
    }
}
