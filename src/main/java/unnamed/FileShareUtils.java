/*
 * Shares files through the system chooser: paths become Uris, a common MIME type is derived from
 * their extensions, and a single- or multi-item send Intent is started. getUri returns a
 * FileProvider content Uri with the package's ".provider.UPLOAD" authority when
 * BuildChecks.isFileProviderRequired says so, and a plain file Uri otherwise. computeMimeType
 * derives the type from the shared mimeTypeByExtension table and widens it to a wildcard when
 * items disagree.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.file.deal.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class FileShareUtils {
    public static Uri getUriFromPath(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        return getUri(context, new File(path));
    }

    public static Uri getUri(Context context, File file) {
        if (context == null || file == null) {
            return null;
        }
        return BuildChecks.isFileProviderRequired() ? FileProvider
                .getUriForFile(context, context.getPackageName() + ".provider.UPLOAD", file)
                : Uri.fromFile(file);
    }

    public static boolean shareFiles(Context context, String[] paths) {
        // Null or empty input returns false and shows no chooser.
        if (paths == null || paths.length == 0) {
            return false;
        }
        int count = paths.length;
        ArrayList<Uri> uris = new ArrayList<Uri>(count);
        for (String path : paths) {
            uris.add(getUriFromPath(context, path));
        }
        String type = computeMimeType(uris.iterator(), count);
        return startShare(context, uris, type);
    }

    private static boolean startShare(Context context, ArrayList<Uri> uris, String type) {
        Intent intent = new Intent();
        intent.setType(type);

        // One Uri goes out as ACTION_SEND with a single stream extra; several go as
        // ACTION_SEND_MULTIPLE with a list, the form receivers expect for each action.
        if (uris.size() == 1) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        try {
            Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
            // NEW_TASK lets a non-Activity context start the chooser, and the read grant lets the
            // receiving app open content Uris.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(chooser);
            return true;
        } catch (Exception e) {
            ToastUtils
                    .showToast(context, R.string.toast_open_file_fail_for_no_related_app);
            return false;
        }
    }

    /**
     * Returns everything after the last dot in lower case, so "Photo.JPG" gives "jpg"; null, empty
     * or dot-free input gives "".
     */
    public static String getExtension(String path) {
        String extension = "";
        if (!TextUtils.isEmpty(path)) {
            try {
                int sepIndex = path.lastIndexOf('.');
                if (sepIndex != -1) {
                    extension = path.substring(sepIndex + 1).toLowerCase(Locale.ROOT);
                }
            } catch (Exception ignored) {
            }
        }
        return extension;
    }

    public static final HashMap<String, String> mimeTypeByExtension = new HashMap<>();

    static {
        mimeTypeByExtension.put(".apk", "application/vnd.android.package-archive");
        mimeTypeByExtension.put(".avi", "video/x-msvideo");
        mimeTypeByExtension.put(".bmp", "image/*");
        mimeTypeByExtension.put(".doc", "application/msword");
        mimeTypeByExtension.put(".docx",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypeByExtension.put(".xls", "application/vnd.ms-excel");
        mimeTypeByExtension.put(".xlsx",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypeByExtension.put(".gif", "image/*");
        mimeTypeByExtension.put(".jpeg", "image/*");
        mimeTypeByExtension.put(".jpg", "image/*");
        mimeTypeByExtension.put(".mp3", "audio/x-mpeg");
        mimeTypeByExtension.put(".mp4", "video/mp4");
        mimeTypeByExtension.put(".ogg", "audio/ogg");
        mimeTypeByExtension.put(".pdf", "application/pdf");
        mimeTypeByExtension.put(".png", "image/*");
        mimeTypeByExtension.put(".ppt", "application/vnd.ms-powerpoint");
        mimeTypeByExtension.put(".pptx",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypeByExtension.put(".rmvb", "audio/x-pn-realaudio");
        mimeTypeByExtension.put(".wma", "audio/x-ms-wma");
        mimeTypeByExtension.put(".wmv", "video/x-ms-wmv");
        mimeTypeByExtension.put(".wps", "application/vnd.ms-works");
        mimeTypeByExtension.put(".vcf", "text/x-vcard");
        mimeTypeByExtension.put(".flv", "video/*");

        mimeTypeByExtension.put(".txt", "text/plain");
        mimeTypeByExtension.put(".html", "text/html");
        mimeTypeByExtension.put(".htm", "text/htm");
    }

    @Nullable
    private static String computeMimeType(Iterator<Uri> iterator, int count) {
        String mainType = null;
        String subType = null;

        while (iterator.hasNext()) {
            Uri uri = iterator.next();
            String path = null;
            String extension = null;

            if (uri == null) {
                return "*/*";
            }
            path = uri.toString();
            extension = getExtension(path);
            if (TextUtils.isEmpty(extension)) {
                return "*/*";
            }

            String mime = mimeTypeByExtension.get("." + extension);
            // The split checks reject table entries that are not exactly one main type and one
            // subtype.
            if (mime == null || !mime.contains("/")) {
                return "*/*";
            }
            String[] split = mime.split("/");
            if (split == null || split.length != 2) {
                return "*/*";
            }

            String m = split[0];
            String s = split[1];

            if (mainType == null) {
                mainType = m;
            } else if (!mainType.equalsIgnoreCase(m)) {
                return "*/*";
            }

            if (subType == null) {
                subType = s;
            } else if (!subType.equalsIgnoreCase(s)) {
                subType = "*";
            }
        }

        if (TextUtils.isEmpty(subType)) {
            subType = "*";
        }
        if (TextUtils.isEmpty(mainType)) {
            mainType = "*";
            subType = "*";
        }

        return mainType + "/" + subType;
    }
}
