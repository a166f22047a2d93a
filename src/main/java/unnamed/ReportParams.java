/*
 * Builds a compact JSON object that describes the app and the device for reporting requests.
 * buildParams passes a fixed list of keys to buildJson. buildJson resolves the application
 * context, reads the package name on its first call, and writes one field for each key that has a
 * case in its switch. Keys without a case add nothing. The instance is a lazily created singleton,
 * and every call shares its package name and date formatter. Any failure while writing yields an
 * empty string.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.JsonWriter;

import com.selvivo.browser.R;
import com.selvivo.browser.app.SuperBrowserApplication;
import com.selvivo.browser.webstore.WebStoreTag;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportParams implements Runnable {

    /**
     * Keys a caller may request. Each key maps to at most one JSON field in buildJson, often under
     * another name: pkg becomes packageName, product_id becomes pid, timezoneOffset becomes
     * localZone.
     */
    enum ParamKey {
        client_id, android_id, product_id, channel_id, version_code, version_name,
        mode, manufacturer, sdk, os, network, country_code, locale, sigHash,
        pkg, width, height, densityDpi, installSource, network_int, localTime,
        timezoneOffset, webList, fakeIp, ccode
    }

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ReportParams sInstance;
    /**
     * Empty until buildJson first runs; it is then filled from the context and reused by later
     * calls.
     */
    private String packageName = "";
    /**
     * Year, month, day, hour, minute and second as 14 digits with no separators. The US locale
     * keeps the digits ASCII.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

    public static ReportParams getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (ReportParams.class) {
                if (sInstance == null) {
                    sInstance = new ReportParams();
                }
            }
        }
        return sInstance;
    }

    private ReportParams() {
    }

    private void initPackageName(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * Joins language and country with an underscore, e.g. English in the United States gives
     * en_US. When the default locale has no country, only the language is returned.
     */
    public static String getLocaleString() {
        String localeStr = "";
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                localeStr = lang + "_" + country;
            } else {
                localeStr = lang;
            }
        }

        return localeStr;
    }

    /**
     * Joins two string resources with a dot, e.g. resource values 1.2 and 345 give 1.2.345.
     */
    private String getVersionLabel(Context ctx) {
        return ctx.getString(R.string.app_version) + "." + ctx.getString(R.string.app_build);
    }

    /**
     * Form encoding in UTF-8, so spaces become + and reserved characters become percent escapes.
     * Null is returned only if UTF-8 were unsupported, and every Java platform must support it.
     */
    public static String urlEncode(String src) {
        try {
            return URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Requests the standard key set without URL encoding and without web tags. Of these keys, only
     * channel_id, version_code, version_name, product_id, locale, pkg, localTime, timezoneOffset
     * and ccode have a case in buildJson. The rest reach the default branch and write nothing.
     */
    public String buildParams(Context ctx) {
        return buildJson(ctx, false, null,
                ReportParams.ParamKey.client_id,
                ReportParams.ParamKey.android_id,
                ReportParams.ParamKey.product_id,
                ReportParams.ParamKey.channel_id,
                ReportParams.ParamKey.version_code,
                ReportParams.ParamKey.version_name,
                ReportParams.ParamKey.mode,
                ReportParams.ParamKey.manufacturer,
                ReportParams.ParamKey.sdk,
                ReportParams.ParamKey.os,
                ReportParams.ParamKey.network,
                ReportParams.ParamKey.country_code,
                ReportParams.ParamKey.locale,
                ReportParams.ParamKey.sigHash,
                ReportParams.ParamKey.pkg,
                ReportParams.ParamKey.width,
                ReportParams.ParamKey.height,
                ReportParams.ParamKey.densityDpi,
                ReportParams.ParamKey.installSource,
                ReportParams.ParamKey.network_int,
                ReportParams.ParamKey.localTime,
                ReportParams.ParamKey.timezoneOffset,
                ReportParams.ParamKey.fakeIp,
                ReportParams.ParamKey.ccode
        );
    }

    /**
     * Writes the requested keys, in the given order, into one JSON object. urlEncode affects only
     * the channel id, and tags are used only for the webList key. Returns an empty string when no
     * keys are given or when any write fails.
     */
    private String buildJson(Context context, boolean urlEncode, List<WebStoreTag> tags, ParamKey... keys) {
        if (keys == null || keys.length == 0) {
            return "";
        }

        // A null context falls back to the application's static context. Either way, the
        // application context is the one used below.
        Context ctx;
        if (context == null) {
            ctx = SuperBrowserApplication.mContext.getApplicationContext();
        } else {
            ctx = context.getApplicationContext();
        }

        // The package name is read only once per instance, on the first call.
        if (TextUtils.isEmpty(packageName)) {
            initPackageName(ctx);
        }

        ByteArrayOutputStream bos = null;
        JsonWriter writer = null;

        try {
            bos = new ByteArrayOutputStream();
            // UTF-8 writer over an in-memory buffer. The empty indent keeps the whole object on
            // one line with no whitespace.
            writer = new JsonWriter(new OutputStreamWriter(bos, "UTF-8"));
            writer.setIndent("");
            writer.beginObject();
            for (ParamKey key : keys) {
                switch (key) {
                    case channel_id:
                        String channelId = ChannelInfo.getChannelId();
                        // Only this value is URL encoded when urlEncode is set; the other fields
                        // are written as they are.
                        String channelString = urlEncode ? urlEncode(channelId) : channelId;
                        writer.name("channelId").value(channelString);
                        break;

                    case version_name:
                        writer.name("versionName").value(getVersionLabel(ctx));
                        break;

                    case locale:
                        writer.name("locale").value(getLocaleString());
                        break;

                    case pkg:
                        writer.name("packageName").value(packageName);
                        break;

                    case version_code:
                        // The version code is written as a JSON string, not as a number.
                        writer.name("versionCode").value(String.valueOf(ChannelInfo.getVersionCode()));
                        break;

                    case product_id:
                        // A fixed value, written as a string rather than a number.
                        writer.name("pid").value(String.valueOf(23390));
                        break;

                    case webList:
                        // A null or empty tag list leaves the webList field out entirely.
                        if (tags == null || tags.size() == 0) {
                            break;
                        }

                        // Null tags are skipped, and each other tag becomes {"webId": label,
                        // "operate": level}. The whole array is written as one string value, so
                        // the field holds escaped JSON text rather than a nested array.
                        JSONArray array = new JSONArray();
                        for (WebStoreTag tag : tags) {
                            if (tag == null) {
                                continue;
                            }

                            JSONObject node = new JSONObject();
                            node.put("webId", tag.label);
                            node.put("operate", tag.level);
                            array.put(node);
                        }
                        writer.name("webList").value(array.toString());
                        break;

                    case localTime:
                        // Formats the current instant in the device's default time zone with the
                        // shared formatter.
                        String dateString = dateFormat.format(new Date());
                        writer.name("localTime").value(dateString);
                        break;

                    case timezoneOffset:
                        Calendar calendar = Calendar.getInstance();
                        long now = calendar.getTimeInMillis();
                        TimeZone timezone = calendar.getTimeZone();
                        // Offset in minutes for the current instant, daylight saving included,
                        // written as a number. For example, UTC+05:30 gives 19800000 / 1000 / 60 =
                        // 330, and UTC-05:00 gives -300.
                        int offset = timezone.getOffset(now) / 1000 / 60;
                        writer.name("localZone").value(offset);
                        break;

                    case ccode:
                        String countryCode = CountryCodeUtil.getCountryCode(ctx);
                        // The field is left out when no country code is found.
                        if (!TextUtils.isEmpty(countryCode)) {
                            writer.name("ccode").value(countryCode);
                        }
                        break;

                    default:
                        break;
                }
            }
            // Closing the writer flushes the OutputStreamWriter into the buffer. Reading the bytes
            // before this could miss output still held in the writer.
            writer.endObject();
            writer.close();
            return new String(bos.toByteArray());
        } catch (Exception ex) {
            // any failure yields an empty result
        } finally {
            // Runs on success and on failure alike. Exceptions from closing are ignored so they
            // cannot replace the result already returned.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }

            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                }
            }
        }

        // Reached only after an exception in the try block.
        return "";
    }

    @Override
    public void run() {
        
    }
}
