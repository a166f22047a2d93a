package com.selvivo.browser.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selvivo.browser.R;
import com.selvivo.browser.sp.DefaultPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import unnamed.CloseUtils;
import unnamed.FileShareUtils;
import unnamed.MediaTypes;
import unnamed.MimeTypes;
import unnamed.StreamUtils;
import unnamed.ToastUtils;

/**
 * File helpers: the bundled data files (an updated copy in the app's files folder wins over the
 * asset), the download and saved-page folders, MIME and file types, file icons, and opening a
 * downloaded file or a web video.
 */
public class FileUtils {

    /** File types of the download list; 31 (a video in segments) lies in the video range. */
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_VIDEO = 21;
    private static final int TYPE_IMAGE = 41;
    private static final int TYPE_APK = 61;

    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final String DOWNLOADABLE_EXTENSIONS =
            ",apk,zip,rar,7z,gz,tar,bz2,xz,pdf,doc,docx,xls,xlsx,ppt,pptx,epub,mobi,exe,msi,dmg,iso,torrent,";

    /** URLs that looked like files but answered with an HTML page. */
    private static final Set<String> knownHtmlUrls = Collections.synchronizedSet(new HashSet<String>());

    public static class FileTypeInfo {
        public int fileType;

        FileTypeInfo(int fileType) {
            this.fileType = fileType;
        }
    }

    /** Opens a data file: the updated copy in the files folder, else the asset; null if neither. */
    public static InputStream openInputStream(Context context, String name) {
        try {
            File file = new File(context.getFilesDir(), name);
            if (file.exists()) {
                return new FileInputStream(file);
            }
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }

    /** A data file (see openInputStream) as UTF-8 text; null when it is missing. */
    public static String readAssetFile(Context context, String name) {
        return readText(openInputStream(context, name));
    }

    public static String readFileToString(String path) {
        try {
            return readText(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    private static String readText(InputStream is) {
        try {
            return StreamUtils.readString(is, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            CloseUtils.closeQuietly(is);
        }
    }

    public static String getDefaultDownloadDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/apusapps/browser/download";
    }

    /** The download folder the user chose (kept by DownloadStorageHelper), else the default. */
    public static String getDownloadPath(Context context) {
        return DefaultPreferences.getString(context, "sp_key_download_file_path", getDefaultDownloadDir());
    }

    /** The folder of saved pages in the download folder; null when it can't be made. */
    public static String getSavedPageDir(Context context) {
        File dir = new File(getDownloadPath(context), "saved_pages");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** A folder that exists (or can be made) and can be written. */
    public static boolean isValidDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    public static void deleteDirectory(String path) {
        deleteRecursively(new File(path));
    }

    public static void deleteCacheDir(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** The last segment of a path or URL. */
    public static String getDisplayName(String name) {
        return name == null ? null : name.substring(name.lastIndexOf('/') + 1);
    }

    public static String getMimeType(String fileName) {
        return MimeTypes.getMimeType(FileShareUtils.getExtension(fileName));
    }

    /** Archives, documents and installers that a link downloads rather than shows. */
    public static boolean isDownloadableFile(String fileName) {
        String ext = FileShareUtils.getExtension(fileName);
        return ext.length() > 0 && DOWNLOADABLE_EXTENSIONS.contains("," + ext + ",");
    }

    public static boolean isMediaFile(String fileName) {
        return isMediaContentType(getMimeType(fileName));
    }

    public static boolean isKnownHtmlUrl(String url) {
        return url != null && knownHtmlUrls.contains(url);
    }

    public static void addKnownHtmlUrl(String url) {
        if (url != null) {
            knownHtmlUrls.add(url);
        }
    }

    /** An HLS playlist (application/vnd.apple.mpegurl, application/x-mpegurl...). */
    public static boolean isPlaylistContentType(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.US).contains("mpegurl");
    }

    public static boolean isBinaryContentType(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.US).contains("octet-stream");
    }

    public static boolean isMediaContentType(String contentType) {
        if (contentType == null) {
            return false;
        }
        String type = contentType.toLowerCase(Locale.US);
        return type.startsWith("video/") || type.startsWith("audio/");
    }

    /** The file type of a MIME type; -1 when it is none of audio, video, image or apk. */
    public static int getFileTypeByMime(String mimeType) {
        if (APK_MIME.equals(mimeType)) {
            return TYPE_APK;
        }
        switch (MediaTypes.getMediaType(mimeType)) {
            case AUDIO:
                return TYPE_AUDIO;
            case VIDEO:
                return TYPE_VIDEO;
            case IMAGE:
                return TYPE_IMAGE;
            default:
                return -1;
        }
    }

    /** The file type from the file's extension; null when it is not a known one. */
    public static FileTypeInfo detectFileType(String path) {
        if (path == null) {
            return null;
        }
        int type = getFileTypeByMime(getMimeType(new File(path).getName()));
        return type == -1 ? null : new FileTypeInfo(type);
    }

    public static boolean isAudio(int type) {
        return type >= TYPE_AUDIO && type < TYPE_VIDEO;
    }

    public static boolean isVideo(int type) {
        return type >= TYPE_VIDEO && type < TYPE_IMAGE;
    }

    public static boolean isImage(int type) {
        return type >= TYPE_IMAGE && type < TYPE_APK;
    }

    public static boolean isApk(int type, String path) {
        return type == TYPE_APK || "apk".equals(FileShareUtils.getExtension(path));
    }

    /** The icon inside an apk file; null when the file is no readable apk. */
    public static Drawable getApkIcon(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        return info.applicationInfo.loadIcon(pm);
    }

    /** The image scaled down to at most 512 pixels a side; null when it can't be read. */
    public static Drawable getImageIcon(Context context, String path) {
        Bitmap bitmap = decodeImage(path, 512);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** The image halved until it is at most maxSide pixels a side; null when it can't be read. */
    public static Bitmap decodeImage(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        fitSampleSize(options, maxSide);
        return BitmapFactory.decodeFile(path, options);
    }

    /** The same for the image at a URI, read through the resolver. */
    public static Bitmap decodeImage(ContentResolver resolver, Uri uri, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            fitSampleSize(options, maxSide);
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Ends the bounds pass: the sample size halves the image until it fits maxSide. */
    private static void fitSampleSize(BitmapFactory.Options options, int maxSide) {
        int side = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (side / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
    }

    public static Drawable getVideoIcon(Context context, String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap toBitmap(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Opens a downloaded file: in the app when one of its screens views the type (text reader,
     * media player), else in another app through a content URI.
     */
    public static void openFile(Activity activity, String path, String ext, long size, String source) {
        File file = new File(path);
        // A video downloaded as HLS is kept as its playlist, which opens in the video player.
        String type = "m3u8".equalsIgnoreCase(ext) ? "video/*" : MimeTypes.getMimeType(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(activity.getPackageName());
        intent.setDataAndType(Uri.fromFile(file), TextUtils.isEmpty(type) ? "*/*" : type);
        intent.putExtra("from_source", source);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            intent.setPackage(null);
            intent.setDataAndType(FileShareUtils.getUri(activity, file), intent.getType());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startViewer(activity, intent);
    }

    /** Plays a web video (an audio one for type "mp3") in the app's player. */
    public static void openVideo(Activity activity, String url, String type, long length,
                                 String title, String source) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(activity.getPackageName());
        intent.setDataAndType(Uri.parse(url), "mp3".equalsIgnoreCase(type) ? "audio/*" : "video/*");
        intent.putExtra("from_source", source);
        startViewer(activity, intent);
    }

    private static void startViewer(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(activity, R.string.toast_open_file_fail_for_no_related_app);
        }
    }

    /** A javascript: URL that styles the text reader's page for day or night. */
    public static String getReaderStyleUrl(Context context, boolean night) {
        return "javascript:(function(){var s=document.body.style;s.backgroundColor='transparent';"
                + "s.color='" + (night ? "#8a8a8a" : "#333333") + "';"
                + "s.whiteSpace='pre-wrap';s.wordWrap='break-word';})()";
    }
}
