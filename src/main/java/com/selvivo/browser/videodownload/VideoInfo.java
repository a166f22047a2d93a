/*
 * Holds the metadata of one detected video as public mutable fields. The web controller fills
 * title, url, type, size, duration and imageUrl from page JSON, and the loader's HEAD request
 * later sets size, contentLength, hasError and isLargeFile. The integer TYPE_ constants classify
 * sites and are compared with web view site types. They are separate from the type string, which
 * carries format or resolution text that getQualityLabel turns into a display label.
 */
package com.selvivo.browser.videodownload;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoInfo {
    public String title = "";
    public String type = "";
    public String url = "";
    public String size = "";
    public String duration = "";
    private String quality = "";
    public String imageUrl = "";
    public long contentLength;
    public boolean hasError;
    public boolean isLargeFile;
    public static int TYPE_NONE = 0;
    public static int TYPE_PAGE = 1;
    public static int TYPE_DIRECT = 2;
    public static int TYPE_EMBED = 3;
    public static int TYPE_SOCIAL = 4;
    public static int TYPE_PLAYLIST = 5;

    public VideoInfo() {
    }

    /**
     * Copies every public field; quality starts empty in the copy and is rebuilt on the next
     * getQualityLabel call.
     */
    public VideoInfo(VideoInfo videoInfo) {
        title = videoInfo.title;
        type = videoInfo.type;
        url = videoInfo.url;
        size = videoInfo.size;
        duration = videoInfo.duration;
        imageUrl = videoInfo.imageUrl;
        contentLength = videoInfo.contentLength;
        hasError = videoInfo.hasError;
        isLargeFile = videoInfo.isLargeFile;
    }

    /**
     * Builds a label from the digits in type, caching it in quality. For example, "720p" gives 720
     * and then "超清 720P". Values of 10 or less, and types with no digit ("webm"), return type
     * unchanged.
     */
    public String getQualityLabel() {
        // All digits are concatenated wherever they occur, so "1280x720" yields 1280720 and the
        // top tier; more than ten digits overflow int and Integer.valueOf throws
        // NumberFormatException.
        if (type != null && extractDigits(type).length() > 0) {
            Integer q = Integer.valueOf(extractDigits(type));
            if (q != 0 && q > 10) {
                if (q < 480) {
                    quality = "标清 " + q + "P";
                } else if (q >= 480 && q < 720) {
                    quality = "高清 " + q + "P";
                } else if (q >= 720 && q < 1080) {
                    quality = "超清 " + q + "P";
                } else if (q >= 1080) {
                    quality = "蓝光 " + q + "P";
                }
                return quality;
            }
        }
        return type;
    }

    private String extractDigits(String text) {
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(text);
        return m.replaceAll("").trim();
    }

    @Override
    public String toString() {
        return "mTitle: " + title + ", mType: " + type + ", mUrl: "
                + url + ", mSize: " + size + ", mDuration: " + duration
                + ", mImageUrl: " + imageUrl;
    }
}
