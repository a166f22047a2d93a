package com.miralor.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import bolts.Task;

import com.miralor.core.UpdateManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import unnamed.AppResources;
import unnamed.RemotePrefs;
import unnamed.StreamUtils;

/**
 * Downloads a package's update APK over HTTP from its stored record's apkUrl into the app's files
 * folder (update/<package>_<version>.apk). Each download gets an id (the package's "id" pref); a
 * failed one counts a retry ("rt"), and after MAX_RETRY failures only a retry request downloads
 * again. The end is told to the config's reporter hub, and a success is broadcast.
 */
public class UpdateDownloader {
    private static final int MAX_RETRY = 3;
    private static UpdateDownloader instance;
    private Context context;
    private final Set<String> running = new HashSet<>();

    private UpdateDownloader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateDownloader(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public File fileOf(String pkg, int versionCode) {
        return new File(new File(context.getFilesDir(), "update"), pkg + "_" + versionCode + ".apk");
    }

    /** The downloaded APK of the package's stored update, or null. */
    public File getDownloadedFile(String pkg) {
        File file = fileOf(pkg, UpdateKeys.load(context, pkg).versionCode);
        return file.isFile() ? file : null;
    }

    public void recordSource(String pkg, String source) {
        RemotePrefs.commitString(context, UpdateKeys.prefsName(pkg), "src", source);
    }

    /** Resumes this app's update download that was started and has not finished. */
    public void requestUpdate(boolean retry, String source) {
        String pkg = context.getPackageName();
        UpdateRecord record = UpdateKeys.load(context, pkg);
        long id = RemotePrefs.getLong(context, UpdateKeys.prefsName(pkg), "id", -1L);
        if (id > -1 && download(pkg, record.versionCode, retry, false)) {
            recordSource(pkg, source);
        }
    }

    /**
     * Starts the download of the stored update of pkg at versionCode; false when there is none,
     * when its APK is already complete (a download stays in a .tmp file until it ends), or when
     * its retries are used up and retry is not asked. userAction shows a failure toast.
     */
    public boolean download(final String pkg, int versionCode, boolean retry, final boolean userAction) {
        final UpdateRecord record = UpdateKeys.load(context, pkg);
        final String prefs = UpdateKeys.prefsName(pkg);
        if (record.flags == -1 || record.versionCode != versionCode || TextUtils.isEmpty(record.apkUrl)
                || fileOf(pkg, versionCode).isFile()) {
            return false;
        }
        if (!retry && RemotePrefs.getInt(context, prefs, "rt", 0) >= MAX_RETRY) {
            return false;
        }
        synchronized (running) {
            if (!running.add(pkg)) {
                return true;
            }
        }
        final long id = System.currentTimeMillis();
        RemotePrefs.commitLong(context, prefs, "id", id);
        final File file = fileOf(pkg, versionCode);
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                UpdateReporterHub hub = UpdateManager.getInstance().getImageLoader().getReporterHub();
                try {
                    fetch(record.apkUrl, file);
                    RemotePrefs.commitInt(context, prefs, "rt", 0);
                    context.sendBroadcast(new Intent(UpdateBroadcasts.ACTION_DOWNLOAD_SUCCESS(context.getPackageName()))
                            .setPackage(context.getPackageName()).putExtra("pkg", pkg));
                    if (hub != null) {
                        hub.onSuccess(id, Uri.fromFile(file).toString());
                    }
                } catch (Exception e) {
                    RemotePrefs.commitInt(context, prefs, "rt", RemotePrefs.getInt(context, prefs, "rt", 0) + 1);
                    if (hub != null) {
                        hub.onFailure(id, String.valueOf(e));
                    }
                    if (userAction) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, AppResources.StringRes.nox_download_failed_toast,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } finally {
                    synchronized (running) {
                        running.remove(pkg);
                    }
                }
                return null;
            }
        });
        return true;
    }

    private static void fetch(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            File tmp = new File(file.getPath() + ".tmp");
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                StreamUtils.copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(file)) {
                throw new java.io.IOException("cannot store " + file);
            }
        } finally {
            connection.disconnect();
        }
    }
}
