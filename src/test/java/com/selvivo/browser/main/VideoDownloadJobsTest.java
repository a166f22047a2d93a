package com.selvivo.browser.main;

import static com.selvivo.browser.main.MainScreen.currentWebView;
import static com.selvivo.browser.main.MainScreen.lastLoaded;
import static com.selvivo.browser.main.MainScreen.start;
import static com.selvivo.browser.main.MainScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.apollo.downloadlibrary.DownloadManager;
import com.file.deal.DispatchActivity;
import com.file.deal.player.video.VideoPlayActivity;
import com.okdownload.DownloadInfo;
import com.selvivo.browser.R;
import com.selvivo.browser.download_v2.DownloadListActivity;
import com.selvivo.browser.videodownload.HowToDownloadView;
import com.selvivo.browser.videodownload.ReportVideoUrlDialog;
import com.selvivo.browser.videodownload.VideoDownloadDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import unnamed.DownloadProgress;
import unnamed.DownloadRegistry;

/**
 * Video on a page: the page's scripts light the download button through the bridge, and the
 * button offers the qualities of the page's stream, one of which downloads with its segments and
 * plays from the downloads screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadJobsTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void finishedPageGetsTheVideoScriptsWhoseMessageLightsTheDownloadButton() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        type(activity, "https://example.com/clip.html");
        WebView page = currentWebView(activity);
        View button = activity.findViewById(R.id.toolbar_video_download);
        assertFalse(button.isEnabled());

        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/clip.html");
        assertTrue(lastLoaded(activity).startsWith("javascript:"));
        assertTrue(lastLoaded(activity).endsWith("registerMyClickListener();setPrivilegeGetVideoSrc(true);"));
        assertFalse(button.isEnabled());
        // The script found a <video> in the page and says so, as it does, through the bridge.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "ASuperVideo://lightenDownloadBtnFromJs"));
        assertTrue(button.isEnabled());
        // Messages whose video is not an object, or whose image is missing, are passed over.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "ASuperVideo://onGetPlayingVideoInfoFromJs?" + Uri.encode("[1]")));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ASuperVideo://downloadImgFromJs"));
    }

    @Test
    public void streamOfThePageOffersItsQualitiesAndTheChosenOneDownloadsWithItsSegmentsAndPlays() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String body;
                if (path.equals("/master.m3u8")) {
                    body = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2000000,RESOLUTION=1280x720\nhi/720.m3u8\n"
                            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlo/360.m3u8\n";
                } else if (path.endsWith("0.m3u8")) {
                    body = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4,\nseg0.ts\n#EXTINF:4,\nseg1.ts\n#EXT-X-ENDLIST\n";
                } else if (path.endsWith(".ts")) {
                    body = "segment " + path;
                } else {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse response = new MockResponse().setHeader("Content-Type",
                        path.endsWith(".ts") ? "video/mp2t" : "application/vnd.apple.mpegurl");
                return "HEAD".equals(request.getMethod()) ? response.setHeader("Content-Length", body.length())
                        : response.setBody(body);
            }
        });
        server.start();
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        String pageUrl = server.url("/show.html").toString();
        type(activity, pageUrl);
        WebView page = currentWebView(activity);
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageFinished(page, pageUrl);
        // The page's video starts: the script sends its stream as the playing video.
        String playing = "[{\"title\":\"Clip\",\"url\":\"" + server.url("/master.m3u8") + "\",\"type\":\"m3u8\"}]";
        client.shouldOverrideUrlLoading(page, "ASuperVideo://onGetPlayingVideoInfoFromJs?" + Uri.encode(playing));

        activity.findViewById(R.id.toolbar_video_download).performClick();
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof VideoDownloadDialog); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.list_layout)).getChildAt(1);
        TextView low = (TextView) rows.getChildAt(0).findViewById(R.id.quality);
        assertEquals("标清 360P", low.getText().toString());
        assertEquals("超清 720P", ((TextView) rows.getChildAt(2).findViewById(R.id.quality)).getText().toString());
        // 360p is chosen at first.
        assertEquals(activity.getResources().getColor(R.color.public_main_color), low.getCurrentTextColor());

        long last = newest();
        dialog.findViewById(R.id.download_layout).performClick();
        DownloadInfo done = null;
        for (int i = 0; i < 500 && (done == null || done.status != 200); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            done = newest() > last ? DownloadManager.getInstance(activity).query(newest()) : null;
        }
        assertEquals(200, done.status);
        File playlist = new File(done.filePath);
        assertEquals("360.m3u8", playlist.getName());
        assertEquals("segment /lo/seg1.ts", new String(java.nio.file.Files.readAllBytes(
                new File(playlist.getParentFile(), "1").toPath()), "UTF-8"));
        DownloadProgress progress = DownloadRegistry.Companion.getProgress(done.taskKey);
        assertEquals(2, progress.getTaskCount());
        assertEquals(2, progress.getCompletedCount());

        // Opened from the downloads screen, the playlist plays in the video player, although the
        // platform, as on a device, names its extension an audio playlist.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("m3u8", "audio/x-mpegurl");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadListActivity list = Robolectric.setupActivity(DownloadListActivity.class);
        RecyclerView downloads = (RecyclerView) list.findViewById(R.id.download_list);
        downloads.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        downloads.layout(0, 0, 1080, 1920);
        // The download's row is under the list's headers.
        downloads.getChildAt(downloads.getChildCount() - 1).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(),
                activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Intent play = shadowOf(Robolectric.buildActivity(DispatchActivity.class, open).setup().get())
                .getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void videosThatDoNotAnswerAreDroppedAndThePageIsShownAsGivingNone() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        String pageUrl = server.url("/gone.html").toString();
        type(activity, pageUrl);
        WebView page = currentWebView(activity);
        shadowOf(page).getWebViewClient().onPageFinished(page, pageUrl);
        activity.findViewById(R.id.toolbar_video_download).performClick();
        assertTrue(lastLoaded(activity).endsWith(";obtainOtherVideoInfos();"));
        // The script lists the page's video, whose address the server no longer serves.
        String found = "[{\"url\":\"" + server.url("/gone.mp4") + "\",\"type\":\"mp4\"}]";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "ASuperVideo://getCommonVideoInfoFromJs?" + Uri.encode(found));
        for (int i = 0; i < 250 && !(ShadowDialog.getLatestDialog() instanceof ReportVideoUrlDialog); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Dialog report = ShadowDialog.getLatestDialog();
        assertEquals(pageUrl, ((TextView) report.findViewById(R.id.url_view)).getText().toString());
        assertEquals("HEAD", server.takeRequest().getMethod());
    }

    @Test
    public void homeDownloadGuideOpensHowToDownload() {
        SuperBrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.download_guide_open).performClick();
        ShadowLooper.idleMainLooper();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.how_to_download_title);
        assertTrue(title.getParent() instanceof HowToDownloadView);
        assertEquals(activity.getString(R.string.video_download_guide), title.getText().toString());
    }

    private static long newest() {
        List<DownloadInfo> all = DownloadManager.getInstance(RuntimeEnvironment.getApplication()).query();
        return all.isEmpty() ? 0 : all.get(0).id;
    }
}
