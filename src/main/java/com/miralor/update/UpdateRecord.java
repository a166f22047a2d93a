package com.miralor.update;

import org.cloud.library.Strategy;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One package's update as the cloud serves it (a Strategy) and as it is stored (UpdateKeys). The
 * texts and pictures go into the fields that the prompts read them from: the notification shows
 * imageUrl and md5, the dialog updateLog, title and subtitle, with the picture apkPath; the
 * notification icon is notice. flags -1 stands for no record.
 */
public class UpdateRecord {
    public final String packageName;
    public final String versionName;
    public final int versionCode;
    public final String updateLog;
    public final int flags;
    public final String signature;
    public final String apkUrl;
    public final String fallbackUrl;
    public final String targetUrl;
    public final String apkPath;
    public final String bannerUrl;
    public final String iconUrl;
    public final String title;
    public final String imageUrl;
    public final String md5;
    public final String altUrl;
    public final String notice;
    public final String subtitle;
    public final int fileSize;
    public final long timestamp;
    /** The flags of a pending install (UpdateRecords), -1 when none is pending. */
    public int cleanupType = -1;

    public UpdateRecord(String packageName, String versionName, int versionCode, String updateLog,
                        int flags, String signature, String apkUrl, String fallbackUrl,
                        String targetUrl, String apkPath, String bannerUrl, String iconUrl,
                        String title, String imageUrl, String md5, String altUrl, String notice,
                        String subtitle, int fileSize, long timestamp) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.updateLog = updateLog;
        this.flags = flags;
        this.signature = signature;
        this.apkUrl = apkUrl;
        this.fallbackUrl = fallbackUrl;
        this.targetUrl = targetUrl;
        this.apkPath = apkPath;
        this.bannerUrl = bannerUrl;
        this.iconUrl = iconUrl;
        this.title = title;
        this.imageUrl = imageUrl;
        this.md5 = md5;
        this.altUrl = altUrl;
        this.notice = notice;
        this.subtitle = subtitle;
        this.fileSize = fileSize;
        this.timestamp = timestamp;
    }

    public UpdateRecord(Strategy s) {
        this(s.getString("package"), s.getString("version_name"), s.getInt("version_code", 0),
                s.getString("dialog_title"), s.getInt("flags", -1), s.getString("signature"),
                s.getString("apk_url"), s.getString("fallback_url"), s.getString("target_url"),
                s.getString("picture_url"), s.getString("banner_url"), s.getString("icon"),
                s.getString("dialog_text"), s.getString("notify_title"), s.getString("notify_text"),
                s.getString("alt_url"), s.getString("icon_url"), s.getString("button"),
                s.getInt("file_size", 0), s.getLong("timestamp"));
    }

    /** The record under the keys of its strategy, so that new UpdateRecord(new Strategy(json)) reads it back. */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("package", packageName).put("version_name", versionName)
                    .put("version_code", versionCode).put("dialog_title", updateLog)
                    .put("flags", flags).put("signature", signature).put("apk_url", apkUrl)
                    .put("fallback_url", fallbackUrl).put("target_url", targetUrl)
                    .put("picture_url", apkPath).put("banner_url", bannerUrl).put("icon", iconUrl)
                    .put("dialog_text", title).put("notify_title", imageUrl).put("notify_text", md5)
                    .put("alt_url", altUrl).put("icon_url", notice).put("button", subtitle)
                    .put("file_size", fileSize).put("timestamp", timestamp);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
