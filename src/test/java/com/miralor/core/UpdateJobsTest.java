package com.miralor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.miralor.update.FileCleaner;
import com.miralor.update.UpdateDownloader;
import com.miralor.update.UpdateKeys;
import com.miralor.update.UpdateRecord;
import com.miralor.update.UpdateRecords;
import com.vector.adkaw;
import com.vector.adkga;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import nox.notify.InstallDialogActivity;
import nox.notify.NotifyActions;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.cloud.library.CloudConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppResources;
import unnamed.CachedInstaller;
import unnamed.PackageLookup;
import unnamed.RemotePrefs;
import unnamed.UpdateInfo;

/**
 * The in-app update jobs, from the app's start (TrueApp runs UpdateManager.init) through the
 * cloud-config replacement, whose sync folder here holds the update strategies file.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private String pkg;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        server = new MockWebServer();
        server.start();
        // The support FileProvider keeps its roots for the process; each test has its own files folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void automaticCheckPostsTheUpdateNotification() throws Exception {
        syncStrategy(2, 32);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getNotification(1110) != null;
            }
        });
        Notification notification = shadowOf(nm).getNotification(1110);
        assertEquals("nox", notification.getChannelId());
        assertEquals(2, UpdateKeys.load(app, pkg).versionCode);
    }

    @Test
    public void manualCheckOpensTheInstallPrompt() throws Exception {
        final UpdateRecord record = syncStrategy(2, 32);
        UpdateManager.getInstance().checkManually(app, pkg, new ManualUpdateHandler(app), null,
                new UpdateManager.NoUpdateCallback(app));
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null && adkaw.class.getName().equals(started[0].getComponent().getClassName());
            }
        });
        assertEquals(record.versionCode, UpdateInfo.readFromIntent(started[0]).versionCode);
    }

    @Test
    public void manualCheckWithoutNewerVersionToastsNoUpdate() throws Exception {
        syncStrategy(0, 32);
        UpdateManager.getInstance().checkManually(app, pkg, new ManualUpdateHandler(app), null,
                new UpdateManager.NoUpdateCallback(app));
        final String noUpdate = app.getString(AppResources.StringRes.app_update_manual_check_no_update_toast);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noUpdate.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void notificationDownloadThenInstallStartsThePackageInstaller() throws Exception {
        storeRecord(2, 32);
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[]{'P', 'K', 3, 4}))
                .throttleBody(2, 300, TimeUnit.MILLISECONDS));
        UpdateInfo info = PackageLookup.find(app, pkg).first;
        NotifyActions.dpIntent(app, info, 1L, "auto").send();
        final File apk = UpdateDownloader.getInstance(app).fileOf(pkg, 2);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(apk.getPath() + ".tmp").isFile();
            }
        });
        // The clean-up of old update files leaves the download under way alone.
        new FileCleaner().clearUnUsedFiles(app);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apk.isFile();
            }
        });
        assertEquals("/app.apk", server.takeRequest().getPath());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        NotifyActions.installIntent(app, info, 1L, "auto").send();
        Intent installer = awaitStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void promptContinueDownloadsThenInstallsAndDismissCounts() throws Exception {
        storeRecord(2, 32);
        UpdateInfo info = PackageLookup.find(app, pkg).first;
        InstallDialogActivity.start(app, info, "manual");
        Intent prompt = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(adkaw.class, prompt).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, RemotePrefs.getInt(app, "nox", "T_C_N_S_" + pkg + "_" + info.key, 0));

        server.enqueue(new MockResponse().setBody("apk"));
        Robolectric.buildActivity(adkaw.class, prompt).setup();
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.nox_dialog_pos_button).performClick();
        assertEquals("/app.apk", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        assertEquals(2, UpdateKeys.getTargetVersion(app, pkg));

        continueInstallsTheCompleteApk(prompt);
    }

    @Test
    public void automaticPromptGetItDownloadsThenInstalls() throws Exception {
        // Flag 16 asks for the prompt; the app is in the foreground.
        Robolectric.buildActivity(Activity.class).setup();
        syncStrategy(2, 48);
        Intent prompt = awaitStartedClass(adkaw.class);
        server.enqueue(new MockResponse().setBody("apk"));
        Robolectric.buildActivity(adkaw.class, prompt).setup();
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.nox_dialog_pos_button).performClick();
        assertEquals("/app.apk", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        continueInstallsTheCompleteApk(prompt);
    }

    /** Once the APK is there, continue starts the installer on it and fetches nothing more. */
    private void continueInstallsTheCompleteApk(Intent prompt) throws Exception {
        final File apk = UpdateDownloader.getInstance(app).fileOf(pkg, 2);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apk.isFile();
            }
        });
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        Robolectric.buildActivity(adkaw.class, prompt).setup();
        ShadowDialog.getLatestDialog().findViewById(AppResources.IdRes.nox_dialog_pos_button).performClick();
        assertEquals("application/vnd.android.package-archive", awaitStarted(Intent.ACTION_VIEW).getType());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void guideWaitsForInstallPermissionThenInstalls() throws Exception {
        storeRecord(2, 32);
        UpdateInfo info = PackageLookup.find(app, pkg).first;
        File apk = UpdateDownloader.getInstance(app).fileOf(pkg, 2);
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        assertFalse(CachedInstaller.install(app, info));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(adkga.class.getName(), guide.getComponent().getClassName());
        Robolectric.buildActivity(adkga.class, guide).setup();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("application/vnd.android.package-archive", awaitStarted(Intent.ACTION_VIEW).getType());
    }

    @Test
    public void packageAddedReportsTheUpgradeAndCleansUp() throws Exception {
        storeRecord(2, 32);
        UpdateKeys.recordInstallClick(app, pkg);
        UpdateRecords.addRecord(app, pkg, 2, 32, "auto");
        File apk = UpdateDownloader.getInstance(app).fileOf(pkg, 2);
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1110, new Notification());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg).versionCode = 2;

        Object executors = ReflectionHelpers.getStaticField(Class.forName("bolts.BoltsExecutors"), "INSTANCE");
        ScheduledExecutorService real = ReflectionHelpers.getField(executors, "scheduled");
        // The cleanup waits ten minutes: here the wait passes at once.
        ReflectionHelpers.setField(executors, "scheduled", new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
                return super.schedule(command, 0, unit);
            }
        });
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
            shadowOf(Looper.getMainLooper()).idle();
            final File file = apk;
            final NotificationManager notifications = nm;
            // The cleanup runs on a worker: it is done when the file, the notification and the
            // record are all gone.
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !file.exists() && shadowOf(notifications).getNotification(1110) == null
                            && "".equals(UpdateRecords.getRecord(app, pkg));
                }
            });
        } finally {
            ReflectionHelpers.setField(executors, "scheduled", real);
        }
        assertNull(shadowOf(nm).getNotification(1110));
        assertEquals("", UpdateRecords.getRecord(app, pkg));
        boolean reported = false;
        for (org.alex.analytics.a.Event event : org.alex.analytics.a.getEvents()) {
            Bundle params = event.params;
            reported |= event.id == 67285109 && "user_upgrade".equals(params.getString("name_s"));
        }
        assertTrue(reported);
    }

    /** A strategy for this app in the sync folder, synced by the cloud config as at start. */
    private UpdateRecord syncStrategy(int versionCode, int flags) throws Exception {
        File dir = folder.newFolder("sync");
        FileOutputStream out = new FileOutputStream(new File(dir, "update_strategies.json"));
        out.write(("[" + strategy(versionCode, flags) + "]").getBytes("UTF-8"));
        out.close();
        CloudConfig.init(app, dir.toURI().toString(), null);
        return new UpdateRecord(new org.cloud.library.Strategy(new org.json.JSONObject(strategy(versionCode, flags))));
    }

    /** The same strategy as stored after a fetch. */
    private void storeRecord(int versionCode, int flags) throws Exception {
        UpdateKeys.save(app, new UpdateRecord(new org.cloud.library.Strategy(
                new org.json.JSONObject(strategy(versionCode, flags)))));
    }

    private String strategy(int versionCode, int flags) {
        return "{\"package\":\"" + pkg + "\",\"version_code\":" + versionCode + ",\"version_name\":\"2.0\","
                + "\"flags\":" + flags + ",\"apk_url\":\"" + server.url("/app.apk") + "\","
                + "\"notify_title\":\"New version\",\"notify_text\":\"Tap to update\","
                + "\"dialog_title\":\"Update\",\"dialog_text\":\"A new version is out\",\"button\":\"Update now\"}";
    }

    private Intent awaitStartedClass(final Class<?> activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && activity.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    private Intent awaitStarted(final String action) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && action.equals(next.getAction())) {
                    started[0] = next;
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
