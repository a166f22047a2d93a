/*
 * Carries one update offer for a package: version data, download and display URLs, a bit-flag word
 * and the currently installed PackageInfo. Instances are built from explicit arguments, from a
 * stored UpdateRecord or from JSON. toJsonString and the JSON constructor share numeric keys, so
 * writeToIntent and readFromIntent can pass an offer between components, with the PackageInfo
 * travelling as a separate parcelable extra. The URL predicates classify targetUrl by prefix, and
 * getMarketUrl and getDirectUrl turn it into a launchable link, falling back to a store details
 * link for the package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.miralor.core.UpdateManager;
import com.miralor.update.UpdateKeys;
import com.miralor.update.UpdateRecord;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
    public final String key;
    public final String packageName;
    public final int versionCode;
    public final String versionName;
    public final String updateLog;
    public final String signature;
    public final String md5;
    public final String altUrl;
    public final String apkPath;
    public final String targetUrl;
    public final String fallbackUrl;
    public final String apkUrl;
    public final String iconUrl;
    public final String bannerUrl;
    public final String imageUrl;
    public final String title;
    public final String subtitle;
    public final String notice;
    public final int fileSize;
    /**
     * flags and timestamp are the only mutable fields; a flags value of -1 makes UpdateHandler
     * reject the offer.
     */
    public int flags;
    public long timestamp;
    public final PackageInfo installedPackage;

    public UpdateInfo(String key,
                      String packageName,
                      int versionCode,
                      String versionName,
                      int flags,
                      String fallbackUrl,
                      String signature,
                      int fileSize,
                      String apkUrl,
                      String updateLog,
                      String title,
                      String md5,
                      String apkPath,
                      String subtitle,
                      String targetUrl,
                      String iconUrl,
                      String bannerUrl,
                      String imageUrl,
                      String altUrl,
                      String notice,
                      long timestamp,
                      PackageInfo installedPackage) {
        this.key = key;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.flags = flags;
        this.fallbackUrl = fallbackUrl;
        this.signature = signature;
        this.fileSize = fileSize;
        this.apkUrl = apkUrl;
        this.updateLog = updateLog;
        this.title = title;
        this.md5 = md5;
        this.apkPath = apkPath;
        this.subtitle = subtitle;
        this.targetUrl = targetUrl;
        this.iconUrl = iconUrl;
        this.bannerUrl = bannerUrl;
        this.imageUrl = imageUrl;
        this.altUrl = altUrl;
        this.notice = notice;
        this.timestamp = timestamp;
        this.installedPackage = installedPackage;
    }

    /**
     * Copies every field from the stored record, except key, which is derived by
     * UpdateKeys.getKey.
     */
    public UpdateInfo(UpdateRecord model, PackageInfo installedPackage) {
        this.key = UpdateKeys.getKey(model);
        this.packageName = model.packageName;
        this.versionCode = model.versionCode;
        this.versionName = model.versionName;
        this.flags = model.flags;
        this.fallbackUrl = model.fallbackUrl;
        this.signature = model.signature;
        this.fileSize = model.fileSize;
        this.apkUrl = model.apkUrl;
        this.updateLog = model.updateLog;
        this.title = model.title;
        this.md5 = model.md5;
        this.apkPath = model.apkPath;
        this.subtitle = model.subtitle;
        this.targetUrl = model.targetUrl;
        this.iconUrl = model.iconUrl;
        this.bannerUrl = model.bannerUrl;
        this.imageUrl = model.imageUrl;
        this.altUrl = model.altUrl;
        this.notice = model.notice;
        this.timestamp = model.timestamp;
        this.installedPackage = installedPackage;
    }

    /**
     * Requires a known installed package with a lower version code, and excludes external targets;
     * e.g. offered 12 over installed 10 is available, 10 over 10 is not, and a null
     * installedPackage never is.
     */
    public boolean isUpdateAvailable() {
        return !this.isExternalUrl() && this.installedPackage != null && this.versionCode > this.installedPackage.versionCode;
    }

    public boolean isMarketDetailsLink() {
        return !TextUtils.isEmpty(this.targetUrl) && this.targetUrl.startsWith("market://details?");
    }

    /**
     * True for any targetUrl that matches neither the custom nor the external prefixes, including
     * an empty one.
     */
    public boolean isNormalDownload() {
        return !this.isCustomUrl() && !this.isExternalUrl();
    }

    public boolean isMarketScheme() {
        return !TextUtils.isEmpty(this.targetUrl) && this.targetUrl.startsWith(marketUrlPrefix);
    }

    public boolean isDirectUrl() {
        return !TextUtils.isEmpty(this.targetUrl) && this.targetUrl.startsWith(directUrlPrefix);
    }

    public boolean isExternalUrl() {
        return !TextUtils.isEmpty(this.targetUrl) && (this.targetUrl.startsWith(externalUrlPrefix) || this.targetUrl.startsWith(secondExternalUrlPrefix));
    }

    public boolean isCustomUrl() {
        return !TextUtils.isEmpty(this.targetUrl) && this.targetUrl.startsWith(customUrlPrefix);
    }

    /**
     * Unlike isMarketScheme, this tests only for null, not for emptiness, before matching the
     * prefix.
     */
    public boolean isMarketUrl() {
        return this.targetUrl != null && this.targetUrl.startsWith(marketUrlPrefix);
    }

    public String getMarketUrl() {
        if(!this.isMarketUrl()) {
            return this.getDefaultMarketUrl();
        } else {
            try {
                if(marketUrlPrefix.equals(this.targetUrl)) {
                    return "market://details?id=" + this.packageName;
                } else {
                    String query = this.targetUrl.substring(marketUrlPrefix.length());
                    return "market://details?" + query;
                }
            } catch (Exception e) {
                return this.getDefaultMarketUrl();
            }
        }
    }

    /**
     * Non-direct targets fall back to the default store link. replace removes every occurrence of
     * the prefix, not only the leading one; if that throws, fallbackUrl is used when it is
     * present.
     */
    public String getDirectUrl() {
        if(!this.isDirectUrl()) {
            return this.getDefaultMarketUrl();
        } else {
            try {
                return TextUtils.isEmpty(this.targetUrl)?this.fallbackUrl:this.targetUrl.replace(directUrlPrefix, "");
            } catch (Exception e) {
                return TextUtils.isEmpty(this.fallbackUrl)?this.getDefaultMarketUrl():this.fallbackUrl;
            }
        }
    }

    /**
     * Locale.US keeps the formatting independent of the device locale.
     */
    private String getDefaultMarketUrl() {
        return String.format(Locale.US, "market://details?id=%s", new Object[]{this.packageName});
    }

    /**
     * Each isFlagNSet tests one bit of flags through hasBits; e.g. flags 136 (128 + 8) reports
     * flags 8 and 128 as set and all others as clear.
     */
    public boolean isFlag8Set() {
        return this.hasBits(this.flags, 8);
    }

    public boolean isFlag128Set() {
        return this.hasBits(this.flags, 128);
    }

    public boolean isFlag32Set() {
        return this.hasBits(this.flags, 32);
    }

    public boolean isFlag16Set() {
        return this.hasBits(this.flags, 16);
    }

    public boolean isFlag1Set() {
        return this.hasBits(this.flags, 1);
    }

    public boolean isFlag64Set() {
        return this.hasBits(this.flags, 64);
    }

    public boolean isFlag256Set() {
        return this.hasBits(this.flags, 256);
    }

    public boolean isFlag512Set() {
        return this.hasBits(this.flags, 512);
    }

    // 1 when the permission is granted, 2 when flag 8 is set and the loader is ready, else 0
    public int getInstallStatus(Context context) {
        String permission = StringDecoder.decode(new byte[] {});
        boolean isFlag8Set = this.isFlag8Set();
        // checkSelfPermission returns 0 for PackageManager.PERMISSION_GRANTED.
        boolean permissionGranted = ContextCompat.checkSelfPermission(context, permission) == 0;
        // The loader readiness check runs even when the permission is granted, in which case its
        // result does not affect the return value.
        boolean imageLoaderInited = UpdateManager.getInstance().getImageLoader().isInitialized(context);
        return permissionGranted? 1 : (isFlag8Set && imageLoaderInited?2:0);
    }

    /**
     * Returns Object's identity string rather than the field contents; toJsonString gives those.
     */
    public String toString() {
        return super.toString();
    }

    /**
     * installedPackage is not part of the JSON, so it travels as its own Parcelable extra.
     */
    public void writeToIntent(Intent intent) {
        intent.putExtra("extra_data", this.toJsonString());
        intent.putExtra("extra_data_p_info", this.installedPackage);
    }

    /**
     * Returns null when the JSON extra fails to parse; otherwise it rebuilds the offer with
     * whatever PackageInfo the second extra holds, which may be null.
     */
    public static UpdateInfo readFromIntent(Intent intent) {
        UpdateInfo info = null;
        JSONObject data = null;

        try {
            String extra = intent.getStringExtra("extra_data");
            data = new JSONObject(extra);
        } catch (JSONException ignored) {
        }

        if(data != null) {
            PackageInfo packageInfo = (PackageInfo)intent.getParcelableExtra("extra_data_p_info");
            info = new UpdateInfo(data, packageInfo);
        }

        return info;
    }

    /**
     * Keys "1" to "21" must stay in step with the JSON constructor. A JSONException is swallowed,
     * leaving whatever keys were already written.
     */
    public String toJsonString() {
        JSONObject json = new JSONObject();

        try {
            json.put("1", this.key);
            json.put("2", this.packageName);
            json.put("3", this.versionCode);
            json.put("4", this.versionName);
            json.put("5", this.flags);
            json.put("6", this.fallbackUrl);
            json.put("7", this.signature);
            json.put("8", this.fileSize);
            json.put("9", this.apkUrl);
            json.put("10", this.updateLog);
            json.put("11", this.title);
            json.put("12", this.md5);
            json.put("13", this.apkPath);
            json.put("14", this.subtitle);
            json.put("15", this.targetUrl);
            json.put("16", this.iconUrl);
            json.put("17", this.bannerUrl);
            json.put("18", this.imageUrl);
            json.put("19", this.altUrl);
            json.put("20", this.notice);
            json.put("21", this.timestamp);
        } catch (JSONException ignored) {
        }

        return json.toString();
    }

    /**
     * Missing keys default to empty strings for text and 0 for numbers, so null fields omitted by
     * JSONObject.put come back as empty strings.
     */
    public UpdateInfo(JSONObject data, PackageInfo installedPackage) {
        this.key = data.optString("1");
        this.packageName = data.optString("2");
        this.versionCode = data.optInt("3");
        this.versionName = data.optString("4");
        this.flags = data.optInt("5");
        this.fallbackUrl = data.optString("6");
        this.signature = data.optString("7");
        this.fileSize = data.optInt("8");
        this.apkUrl = data.optString("9");
        this.updateLog = data.optString("10");
        this.title = data.optString("11");
        this.md5 = data.optString("12");
        this.apkPath = data.optString("13");
        this.subtitle = data.optString("14");
        this.targetUrl = data.optString("15");
        this.iconUrl = data.optString("16");
        this.bannerUrl = data.optString("17");
        this.imageUrl = data.optString("18");
        this.altUrl = data.optString("19");
        this.notice = data.optString("20");
        this.timestamp = data.optLong("21");
        this.installedPackage = installedPackage;
    }

    /**
     * True only when every bit in the mask is set, so a multi-bit mask requires all of its bits.
     */
    private static boolean hasBits(int value, int buffs) {
        return (value & buffs) == buffs;
    }

    /**
     * The prefixes are decoded once, at class initialization, and shared by all the URL
     * predicates.
     */
    private static final String marketUrlPrefix = StringDecoder.decode(new byte[] {});
    private static final String directUrlPrefix = StringDecoder.decode(new byte[] {});
    private static final String externalUrlPrefix = StringDecoder.decode(new byte[] {});
    private static final String secondExternalUrlPrefix = StringDecoder.decode(new byte[] {});
    private static final String customUrlPrefix = StringDecoder.decode(new byte[] {});
}
