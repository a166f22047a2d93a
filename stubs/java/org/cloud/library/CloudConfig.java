package org.cloud.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Properties;

/**
 * Replacement for the maker's cloud-config SDK (not served). It holds the cloud attributes (values
 * under the SDK's keys, read with their callers' defaults) and the cloud files (the app's configs):
 * a new version of a file is stored in the app's files folder, where it overrides the copy shipped
 * in assets, and is announced with a broadcast that reaches the listener given to init in each of
 * the app's processes. New versions are pulled from the folder that the file-sync setting names
 * (a file: URL on this machine); this replacement calls no server.
 */
public final class CloudConfig {
    public static final String ACTION_FILE_UPDATED = "org.cloud.library.action.FILE_UPDATED";
    public static final String EXTRA_FILE_NAME = "extra_file_name";
    /** The SDK's own file of attribute values (key=value), updated like the other files. */
    static final String ATTRIBUTE_FILE = "cloud_attributes.prop";

    /** Told the name of each cloud file that has a new version. */
    public interface FileUpdateListener {
        void onFileUpdated(String fileName);
    }

    private static volatile Properties attributes = new Properties();
    private static String syncUrl;

    /**
     * Loads the attributes, listens for file updates (telling the listener, if any) and starts a
     * sync when fileSyncUrl names a folder on this machine.
     */
    public static void init(Context context, String fileSyncUrl, final FileUpdateListener listener) {
        final Context appContext = context.getApplicationContext();
        syncUrl = fileSyncUrl;
        loadAttributes(appContext);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                String name = intent.getStringExtra(EXTRA_FILE_NAME);
                if (ATTRIBUTE_FILE.equals(name)) {
                    loadAttributes(appContext);
                }
                if (listener != null) {
                    listener.onFileUpdated(name);
                }
            }
        }, new IntentFilter(ACTION_FILE_UPDATED));
        if (fileSyncUrl != null && fileSyncUrl.startsWith("file:")) {
            CloudClient.fetch(appContext, null);
        }
    }

    public static int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(attributes.getProperty(key).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getString(String key, String defaultValue) {
        return attributes.getProperty(key, defaultValue);
    }

    /** Stores a new version of a cloud file in the app's files folder and announces it. */
    public static void updateFile(Context context, String name, InputStream data) throws IOException {
        File tmp = new File(context.getFilesDir(), name + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = data.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(new File(context.getFilesDir(), name))) {
            throw new IOException("cannot store " + name);
        }
        context.sendBroadcast(new Intent(ACTION_FILE_UPDATED).setPackage(context.getPackageName())
                .putExtra(EXTRA_FILE_NAME, name));
    }

    /**
     * Takes each file of the sync folder that is newer than the stored copy. Returns 0, or -1 when
     * the setting names no readable folder.
     */
    static int sync(Context context) {
        File[] files;
        try {
            files = new File(URI.create(syncUrl)).listFiles();
        } catch (Exception e) {
            files = null;
        }
        if (files == null) {
            return -1;
        }
        for (File file : files) {
            File stored = new File(context.getFilesDir(), file.getName());
            if (file.isFile() && file.lastModified() > stored.lastModified()) {
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        updateFile(context, file.getName(), in);
                    } finally {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return 0;
    }

    /** A cloud file: its stored new version, else the copy shipped in assets. */
    static InputStream open(Context context, String name) throws IOException {
        File stored = new File(context.getFilesDir(), name);
        return stored.isFile() ? new FileInputStream(stored) : context.getAssets().open(name);
    }

    private static void loadAttributes(Context context) {
        Properties props = new Properties();
        try {
            InputStream in = open(context, ATTRIBUTE_FILE);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
            // no attribute values: every caller gets its default
        }
        attributes = props;
    }
}
