/*
 * Sorts MIME types into broad media categories: image, audio and video types are collapsed to
 * their wildcard before a lookup in a fixed table, which also lists ogg, RealMedia and many text
 * and script formats. Anything unmatched is NONSUPPORT. getMediaTypeFromPath first gets a type for
 * the path from MimeTypes.getMimeType.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public final class MediaTypes {

    private static final HashMap<String, MediaType> mimeTypeMap =
            new HashMap<String, MediaType>();

    static {
        mimeTypeMap.put("image/*", MediaType.IMAGE);

        mimeTypeMap.put("application/ogg", MediaType.AUDIO);
        mimeTypeMap.put("audio/*", MediaType.AUDIO);

        mimeTypeMap.put("application/vnd.rn-realmedia", MediaType.VIDEO);
        mimeTypeMap.put("video/*", MediaType.VIDEO);

        mimeTypeMap.put("text/plain", MediaType.DOCUMENT);
        mimeTypeMap.put("application/xhtml+xml", MediaType.DOCUMENT);
        mimeTypeMap.put("text/css", MediaType.DOCUMENT);
        mimeTypeMap.put("text/html", MediaType.DOCUMENT);
        mimeTypeMap.put("application/rdf+xml", MediaType.DOCUMENT);
        mimeTypeMap.put("application/rss+xml", MediaType.DOCUMENT);
        mimeTypeMap.put("application/java", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-c++hdr", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-c++src", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-chdr", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-csrc", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-dsrc", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-csh", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-haskell", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-java", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-literate-haskell", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-pascal", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-pascal", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-tcl", MediaType.DOCUMENT);
        mimeTypeMap.put("text/x-tex", MediaType.DOCUMENT);
        mimeTypeMap.put("application/atom+xml", MediaType.DOCUMENT);
        mimeTypeMap.put("application/ecmascript", MediaType.DOCUMENT);
        mimeTypeMap.put("application/json", MediaType.DOCUMENT);
        mimeTypeMap.put("application/javascript", MediaType.DOCUMENT);

    }

    public static MediaType getMediaType(String type) {
        MediaType mediaType = MediaType.NONSUPPORT;

        if (TextUtils.isEmpty(type) || TextUtils.equals(type, "*/*")) {
            return mediaType;
        }
        if (type.startsWith("image/")) {
            type = "image/*";
        } else if (type.startsWith("audio/")) {
            type = "audio/*";
        } else if (type.startsWith("video/")) {
            type = "video/*";
        }

        // Both the prefix test and the lookup are case-sensitive, so "IMAGE/png" or "Text/Plain"
        // end up NONSUPPORT.
        MediaType tmp = mimeTypeMap.get(type);
        if (tmp != null) {
            mediaType = tmp;
        }

        return mediaType;
    }

    public static MediaType getMediaTypeFromPath(String path) {
        String type = MimeTypes.getMimeType(path);
        return getMediaType(type);
    }

    /**
     * NONSUPPORT is the fallback for every type the table does not cover.
     */
    public static enum MediaType {IMAGE, AUDIO, VIDEO, DOCUMENT, NONSUPPORT}

    /**
     * Same rule as FileShareUtils.getExtension: the text after the last dot, lower-cased with the
     * root locale so the result does not vary with device language, or "" when there is no dot.
     */
    public static String getExtension(String path) {
        String extension = "";
        if (!TextUtils.isEmpty(path)) {
            try {
                int sepIndex = path.lastIndexOf('.');
                if (sepIndex != -1) {
                    extension = path.substring(sepIndex + 1).toLowerCase(Locale.ROOT);
                }
            } catch (Exception e) {
            }
        }
        return extension;
    }

}
