package com.apollo.downloadlibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.okdownload.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Replacement for the maker's downloader SDK (not served by any registry). It keeps each download
 * in its own table (apollo_download.db), transfers it over HTTP with OkHttp on worker threads into
 * the file the request names, resumes a paused or failed one with a Range request, and reports
 * every change of a row to the listeners on the main thread. Statuses: 190 pending, 192 running,
 * 193 paused (control 1 when the user paused it), 200 done, the HTTP code of a 4xx/5xx answer,
 * 495 when the transfer broke off. A video playlist (m3u8) is saved with its segments in a folder
 * of its own (see saveSegments); its task key is the playlist's path.
 */
public class DownloadManager {
    private static final int STATUS_PENDING = 190;
    private static final int STATUS_RUNNING = 192;
    private static final int STATUS_PAUSED = 193;
    private static final int STATUS_SUCCESS = 200;
    private static final int STATUS_HTTP_DATA_ERROR = 495;

    /** Told on the main thread about every change of a download's row. */
    public interface DownloadListener {
        void onDownloadChanged(DownloadInfo info);
    }

    private static DownloadManager sInstance;

    private final SQLiteOpenHelper dbHelper;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Long, Call> calls = new ConcurrentHashMap<>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private DownloadManager(Context context) {
        dbHelper = new SQLiteOpenHelper(context, "apollo_download.db", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
                        + " headers TEXT, title TEXT, file_path TEXT, mime_type TEXT, status INTEGER,"
                        + " control INTEGER, total_bytes INTEGER, current_bytes INTEGER,"
                        + " last_modified INTEGER, task_key TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                db.execSQL("ALTER TABLE downloads ADD COLUMN task_key TEXT");
            }
        };
        // Downloads that a previous run left queued or running go on.
        for (DownloadInfo info : query()) {
            if (info.status == STATUS_PENDING || info.status == STATUS_RUNNING) {
                submit(info.id);
            }
        }
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Stores the request as a pending download and queues it; returns its id. */
    public long enqueue(Request request) {
        File file = uniqueFile(request.dir, request.fileName);
        ContentValues values = new ContentValues();
        values.put("uri", request.uri.toString());
        values.put("headers", request.headers.toString());
        values.put("title", TextUtils.isEmpty(request.title) ? file.getName() : request.title);
        values.put("file_path", file.getAbsolutePath());
        values.put("mime_type", request.mimeType);
        values.put("status", STATUS_PENDING);
        values.put("control", 0);
        values.put("total_bytes", -1L);
        values.put("current_bytes", 0L);
        values.put("last_modified", System.currentTimeMillis());
        long id = dbHelper.getWritableDatabase().insert("downloads", null, values);
        changed(id);
        submit(id);
        return id;
    }

    /** The user pauses a download: it stops and keeps what it got. */
    public void pause(long id) {
        ContentValues values = new ContentValues();
        values.put("control", 1);
        values.put("status", STATUS_PAUSED);
        update(id, values);
        Call call = calls.remove(id);
        if (call != null) {
            call.cancel();
        }
    }

    /** Goes on with a paused or failed download from where it stopped. */
    public void resume(long id) {
        if (calls.containsKey(id)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("control", 0);
        values.put("status", STATUS_PENDING);
        update(id, values);
        submit(id);
    }

    /** Stops a download and deletes its row and its file. */
    public void remove(long id) {
        DownloadInfo info = query(id);
        pause(id);
        dbHelper.getWritableDatabase().delete("downloads", "_id=?", new String[]{String.valueOf(id)});
        if (info != null && info.filePath != null) {
            File file = new File(info.filePath);
            if (!TextUtils.isEmpty(info.taskKey)) {
                for (File part : file.getParentFile().listFiles()) {
                    part.delete();
                }
                file = file.getParentFile();
            }
            file.delete();
        }
    }

    /** Every download, newest first. */
    public List<DownloadInfo> query() {
        return query(null, null);
    }

    public DownloadInfo query(long id) {
        List<DownloadInfo> list = query("_id=?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<DownloadInfo> query(String selection, String[] args) {
        List<DownloadInfo> list = new ArrayList<>();
        Cursor c = dbHelper.getReadableDatabase().query("downloads", null, selection, args,
                null, null, "_id DESC");
        try {
            while (c.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                info.id = c.getLong(c.getColumnIndexOrThrow("_id"));
                info.title = c.getString(c.getColumnIndexOrThrow("title"));
                info.filePath = c.getString(c.getColumnIndexOrThrow("file_path"));
                info.localUri = Uri.fromFile(new File(info.filePath)).toString();
                info.mimeType = c.getString(c.getColumnIndexOrThrow("mime_type"));
                info.status = c.getInt(c.getColumnIndexOrThrow("status"));
                info.control = c.getInt(c.getColumnIndexOrThrow("control"));
                info.totalBytes = c.getLong(c.getColumnIndexOrThrow("total_bytes"));
                info.currentBytes = c.getLong(c.getColumnIndexOrThrow("current_bytes"));
                info.lastModified = c.getLong(c.getColumnIndexOrThrow("last_modified"));
                info.taskKey = c.getString(c.getColumnIndexOrThrow("task_key"));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private String queryString(long id, String column) {
        Cursor c = dbHelper.getReadableDatabase().query("downloads", new String[]{column}, "_id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private void update(long id, ContentValues values) {
        values.put("last_modified", System.currentTimeMillis());
        dbHelper.getWritableDatabase().update("downloads", values, "_id=?",
                new String[]{String.valueOf(id)});
        changed(id);
    }

    private void changed(long id) {
        final DownloadInfo info = query(id);
        if (info == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    listener.onDownloadChanged(info);
                }
            }
        });
    }

    private void submit(final long id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                transfer(id);
            }
        });
    }

    private void transfer(long id) {
        DownloadInfo info = query(id);
        if (info == null || info.control == 1 || info.status != STATUS_PENDING) {
            return;
        }
        File file = new File(info.filePath);
        file.getParentFile().mkdirs();
        boolean segmented = !TextUtils.isEmpty(info.taskKey);
        long start = segmented ? 0 : Math.min(info.currentBytes, file.length());
        Call call = client.newCall(request(id, queryString(id, "uri"), start));
        if (calls.putIfAbsent(id, call) != null) {
            return;
        }
        ContentValues running = new ContentValues();
        running.put("status", STATUS_RUNNING);
        update(id, running);
        ContentValues values = new ContentValues();
        try {
            if (!segmented) {
                write(id, call, file, start, values);
                segmented = values.getAsInteger("status") == STATUS_SUCCESS && isPlaylist(file);
                if (segmented) {
                    File folder = uniqueFile(file.getParent(), file.getName().replaceFirst("\\.[^.]*$", ""));
                    folder.mkdirs();
                    File moved = new File(folder, file.getName());
                    file.renameTo(moved);
                    file = moved;
                    values.put("file_path", file.getAbsolutePath());
                    values.put("task_key", file.getAbsolutePath());
                }
            }
            if (segmented) {
                saveSegments(id, file, values);
            }
        } catch (IOException e) {
            // A pause or a removal cancels the call, and the row already tells so.
            if (!calls.containsKey(id) || calls.get(id).isCanceled()) {
                return;
            }
            values.put("status", STATUS_HTTP_DATA_ERROR);
        } finally {
            calls.remove(id);
        }
        update(id, values);
    }

    /** The download's GET with its stored headers, from start on. */
    private okhttp3.Request request(long id, String url, long start) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (String line : queryString(id, "headers").split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                builder.header(line.substring(0, colon), line.substring(colon + 1).trim());
            }
        }
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        return builder.build();
    }

    private static boolean isPlaylist(File file) throws IOException {
        byte[] head = new byte[7];
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            return in.read(head) == head.length && "#EXTM3U".equals(new String(head, "US-ASCII"));
        } finally {
            in.close();
        }
    }

    /**
     * Keeps a video playlist as its segments: each segment it lists is saved beside it as 0, 1,
     * 2... (those already there are kept), and the playlist is rewritten to name them, so the
     * folder plays offline. The playlist is fetched again, so a resumed download goes on with the
     * segments still missing. At the end the row's bytes are all the segments'.
     */
    private void saveSegments(long id, File playlist, ContentValues values) throws IOException {
        String url = queryString(id, "uri");
        Response response = next(id, url).execute();
        String text;
        try {
            if (!response.isSuccessful()) {
                values.put("status", response.code());
                return;
            }
            text = response.body().string();
        } finally {
            response.close();
        }
        List<String> segments = new ArrayList<>();
        StringBuilder local = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            if (line.trim().length() > 0 && !line.startsWith("#")) {
                segments.add(java.net.URI.create(url).resolve(line.trim()).toString());
                line = String.valueOf(segments.size() - 1);
            }
            local.append(line).append('\n');
        }
        FileOutputStream out = new FileOutputStream(playlist);
        try {
            out.write(local.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // While segments come, the row runs and its bytes are those of the segment being saved.
        values.put("status", STATUS_RUNNING);
        values.put("current_bytes", 0L);
        values.put("total_bytes", -1L);
        long bytes = 0;
        for (int i = 0; i < segments.size(); i++) {
            File segment = new File(playlist.getParentFile(), String.valueOf(i));
            if (!segment.exists()) {
                File part = new File(segment.getPath() + ".part");
                ContentValues partValues = new ContentValues();
                write(id, next(id, segments.get(i)), part, 0, partValues);
                if (partValues.getAsInteger("status") != STATUS_SUCCESS) {
                    values.put("status", partValues.getAsInteger("status"));
                    return;
                }
                part.renameTo(segment);
            }
            bytes += segment.length();
            update(id, values);
        }
        values.put("current_bytes", bytes);
        values.put("total_bytes", bytes);
        values.put("status", STATUS_SUCCESS);
    }

    /** The next call of a download, unless it was paused or removed meanwhile. */
    private Call next(long id, String url) throws IOException {
        Call current = calls.get(id);
        Call call = client.newCall(request(id, url, 0));
        if (current == null || current.isCanceled() || !calls.replace(id, current, call)) {
            throw new IOException("Canceled");
        }
        return call;
    }

    /** Writes the answer's body into the file from start on (from 0 unless it is partial). */
    private void write(long id, Call call, File file, long start, ContentValues values)
            throws IOException {
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                values.put("status", response.code());
                return;
            }
            if (response.code() != 206) {
                start = 0;
            }
            long length = response.body().contentLength();
            values.put("total_bytes", length < 0 ? -1 : start + length);
            String type = response.header("Content-Type");
            if (TextUtils.isEmpty(queryString(id, "mime_type")) && type != null) {
                values.put("mime_type", type.split(";")[0].trim());
            }
            long current = start;
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(start);
                out.seek(start);
                InputStream in = response.body().byteStream();
                byte[] buffer = new byte[8192];
                long reported = System.currentTimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (call.isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    // Progress goes out every 1.5 s: its readers measure speed over more than 1 s.
                    if (System.currentTimeMillis() - reported > 1500) {
                        reported = System.currentTimeMillis();
                        values.put("current_bytes", current);
                        update(id, values);
                    }
                }
            } finally {
                out.close();
            }
            values.put("current_bytes", current);
            values.put("total_bytes", current);
            values.put("status", STATUS_SUCCESS);
        } finally {
            response.close();
        }
    }

    /** The file in dir under name, or "name-1.ext", "name-2.ext"... when that one is taken. */
    private static File uniqueFile(String dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file;
    }

    /** What to download, with which headers, into which file. */
    public static class Request {
        private final Uri uri;
        private final StringBuilder headers = new StringBuilder();
        private String title;
        private String mimeType;
        private String dir;
        private String fileName;

        public Request(Uri uri) {
            this.uri = uri;
            this.fileName = uri.getLastPathSegment() == null ? "download" : uri.getLastPathSegment();
        }

        public Request addRequestHeader(String header, String value) {
            headers.append(header).append(": ").append(value).append('\n');
            return this;
        }

        public Request setTitle(CharSequence title) {
            this.title = title == null ? null : title.toString();
            return this;
        }

        public Request setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Request setDestinationInDir(String dir, String fileName) {
            this.dir = dir;
            this.fileName = fileName;
            return this;
        }
    }
}
