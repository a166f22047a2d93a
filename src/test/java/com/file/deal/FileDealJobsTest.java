package com.file.deal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.deal.image.ImagePreviewActivity;
import com.file.deal.player.audio.AudioPlayActivity;
import com.file.deal.player.video.VideoPlayActivity;

import org.alex.analytics.a;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.function.Supplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import unnamed.FileProxyCache;
import unnamed.IjkPlayerController;
import unnamed.PlayerController;

/**
 * Files opened from other apps: the VIEW intent reaches the dispatcher, which opens the app's
 * picture, video or audio screen or hands the file on; the players play through the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDealJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void viewIntentsReachThePictureVideoAndAudioScreensAndOtherFilesGoToAnotherApp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent image = dispatch("file:///sdcard/DCIM/cat.jpg", "image/jpeg");
        assertEquals(ImagePreviewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/cat.jpg", image.getStringExtra("path"));
        // The file-deal stats record the opening, then the app's start by a VIEW intent.
        List<a.Event> events = a.getEvents();
        assertEquals("image_preview_ui", events.get(events.size() - 2).params.getString("category_s"));
        assertEquals("start_browser_app", events.get(events.size() - 1).params.getString("action_s"));
        // A picture that another app shares through its provider shows too.
        Uri shared = Uri.parse("content://org.example.gallery/photos/9");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] picture = png.toByteArray();
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(shared, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                return new ByteArrayInputStream(picture);
            }
        });
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
                dispatch(shared.toString(), "image/png")).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        assertEquals(VideoPlayActivity.class.getName(),
                dispatch("file:///sdcard/Movies/trip.mp4", "video/mp4").getComponent().getClassName());
        assertEquals(AudioPlayActivity.class.getName(),
                dispatch("content://media/external/audio/media/7", "audio/mpeg").getComponent().getClassName());

        Intent pdf = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.pdf"), "application/pdf")
                .setClass(app, DispatchActivity.class);
        Intent handedOn = shadowOf(Robolectric.buildActivity(DispatchActivity.class, pdf).setup().get())
                .getNextStartedActivity();
        assertNull(handedOn.getComponent());
        assertEquals("application/pdf", handedOn.getType());
    }

    @Test
    public void webVideoFromAnotherAppPlaysWhileTheCacheKeepsItForTheNextPlay() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("Content-Type", "video/mp4").setBody("frames"));
        server.start();
        String url = server.url("/clip.mp4").toString();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent play = dispatch(url, "video/*");
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        startedPlayer(Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get());
        for (int i = 0; i < 250 && !new FileProxyCache().isCacheComplete(app, null, url); i++) {
            Thread.sleep(20);
        }
        server.shutdown();

        PlayerController again = startedPlayer(Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get());
        Uri source = ReflectionHelpers.getField(again.getMediaPlayer(), "uri");
        assertEquals("file", source.getScheme());
    }

    /** The VIEW intent another app sends, as the system resolves it to this app. */
    private Intent dispatch(String uri, String type) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), type).setPackage(app.getPackageName());
        String target = app.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(DispatchActivity.class.getName(), target);
        Activity dispatcher = Robolectric.buildActivity(DispatchActivity.class, view.setClassName(app, target)).setup().get();
        assertTrue(dispatcher.isFinishing());
        return shadowOf(dispatcher).getNextStartedActivity();
    }

    @Test
    public void videoPlaysToItsEndAndSwipesSetTheVolumeAndThePosition() throws Exception {
        Uri uri = Uri.parse("file:///sdcard/Movies/trip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4")).setup().get();
        PlayerController player = startedPlayer(activity);
        assertEquals("trip.mp4", ((TextView) activity.findViewById(R.id.player_title)).getText().toString());

        View surface = activity.findViewById(R.id.video_surface);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipe(surface, 0.75f, 0.75f, 0.75f, 0.25f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        swipe(surface, 0.25f, 0.5f, 0.75f, 0.5f);
        assertTrue(player.getCurrentPosition() >= 15000);

        ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(IjkPlayerController.STATE_COMPLETED, player.getState());
        assertEquals(app.getString(R.string.common_play),
                ((TextView) activity.findViewById(R.id.player_play_button)).getText().toString());
    }

    @Test
    public void audioShowsItsTrackAndKeepsItsMediaNotificationWhileTheScreenLives() throws Exception {
        ActivityController<AudioPlayActivity> screen = Robolectric.buildActivity(AudioPlayActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/Music/song.mp3"), "audio/mpeg"))
                .setup();
        startedPlayer(screen.get());
        assertEquals("song.mp3", ((TextView) screen.get().findViewById(R.id.player_title)).getText().toString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("media_channel", notification.getChannelId());
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("song.mp3", ((TextView) shown.findViewById(R.id.notification_title)).getText().toString());

        screen.pause().stop().destroy();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /** The engine prepares off the main thread; the screen starts it once prepared. */
    private static PlayerController startedPlayer(Activity activity) throws InterruptedException {
        PlayerController player = ReflectionHelpers.getField(activity, "player");
        for (int i = 0; i < 250 && !player.isPrepared(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(player.isPrepared());
        return player;
    }

    private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        float w = view.getWidth();
        float h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX * w, fromY * h, 0));
        for (int step = 1; step <= 4; step++) {
            float x = (fromX + (toX - fromX) * step / 4) * w;
            float y = (fromY + (toY - fromY) * step / 4) * h;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, toX * w, toY * h, 0));
    }
}
