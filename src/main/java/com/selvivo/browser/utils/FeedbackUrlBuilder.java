/*
 * Builds the encrypted query string for a feedback submission. buildFeedbackUrl gathers CPU,
 * memory and storage figures and Base64- and URL-encodes the feedback text. It puts a common
 * parameter block from buildCommonParams in front and passes the whole query through
 * encryptAndEncode: DES with a fixed key, then Base64 without line wraps, then URL encoding.
 * buildParamString writes the common block by walking the requested ParamKey values in order and
 * appending "&name=value" pairs. initDeviceInfo fills device data (package name, signature digest,
 * installer, screen metrics) into the singleton's fields the first time packageName is empty, and
 * later calls reuse it.
 */
package com.selvivo.browser.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.os.ConfigurationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selvivo.browser.R;
import com.selvivo.browser.settings.SystemInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import unnamed.ChannelInfo;
import unnamed.PatternEncryptor;
import unnamed.CountryCodeUtil;
import unnamed.AppInstallChecker;
import unnamed.StorageInfo;

public class FeedbackUrlBuilder {

    /**
     * volatile makes a thread that reads a non-null reference also see the constructed object.
     */
    private static volatile FeedbackUrlBuilder instance = null;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static FeedbackUrlBuilder getInstance() {
        if (instance == null) {
            synchronized (FeedbackUrlBuilder.class) {
                if (instance == null) {
                    instance = new FeedbackUrlBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * Chooses which pairs buildParamString writes; each constant maps to one PARAM_ name below,
     * for example product_id to "pid" and mode to "model".
     */
    private enum ParamKey {
        client_id,
        product_id,
        channel_id,
        version_code,
        version_name,
        mode,
        manufacturer,
        sdk,
        os,
        network,
        country_code,
        locale,

        pkg,
        width,
        height,
        densityDpi
    }

    /**
     * These strings are the literal names in the emitted query, so renaming one changes the query
     * that is produced.
     */
    private static final String PARAM_CLIENT_ID = "clientId";
    private static final String PARAM_APP_ID = "pid";
    private static final String PARAM_CHANNEL = "channelId";
    private static final String PARAM_VERSION_CODE = "versionCode";
    private static final String PARAM_VERSION_NAME = "versionName";
    private static final String PARAM_MODE = "model";
    private static final String PARAM_MANUFACTURER = "manufacturer";
    private static final String PARAM_SDK = "sdk";
    private static final String PARAM_OS = "os";
    private static final String PARAM_NET = "net";
    private static final String PARAM_COUNTRY_CODE = "ccode";
    private static final String PARAM_LOCALE = "locale";

    private static final String PARAM_PACKAGE_NAME = "packageName";
    private static final String PARAM_SCREEN_WIDTH = "screenWidth";
    private static final String PARAM_SCREEN_HEIGHT = "screenHeight";
    private static final String PARAM_SCREEN_DENSITY_DPI = "screenDpi";

    /**
     * Device data cached by initDeviceInfo; an empty packageName means the cache has not been
     * loaded yet.
     */
    private String installerPackage = "";
    private String signatureHash = "";
    private String packageName = "";
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int screenDpi = 0;


    private FeedbackUrlBuilder() {
    }

    /**
     * Writes ten pairs in the listed order with needEncode false, so model and manufacturer go out
     * without URL encoding; the result begins like "clientId=...&pid=23390&versionCode=...".
     */
    private String buildCommonParams(Context context, int appid, String versionName, String versionCode) {
        String result = buildParamString(
                context, false, appid, versionName, versionCode,
                ParamKey.client_id,
                ParamKey.product_id,
                ParamKey.version_code,
                ParamKey.version_name,
                ParamKey.mode,
                ParamKey.manufacturer,
                ParamKey.os,
                ParamKey.pkg,
                ParamKey.country_code,
                ParamKey.locale);
        // the common params lead the query, so the leading "&" is dropped
        return toggleAmpersand(result, true);
    }

    /**
     * Exceptions from the package lookup are printed and swallowed, which leaves signatureHash and
     * installerPackage as they were. The screen metrics are read after the try block, so they are
     * still filled in when the lookup fails.
     */
    private void initDeviceInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                // Only the first signature is digested.
                byte[] bytes = packageInfo.signatures[0].toByteArray();
                signatureHash = PatternEncryptor.encode(bytes);
            }

            // getInstallerPackageName can return null, which then replaces the empty default.
            installerPackage = pm.getInstallerPackageName(packageName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            screenWidth = outMetrics.widthPixels;
            screenHeight = outMetrics.heightPixels;
            screenDpi = outMetrics.densityDpi;
        }
    }

    /**
     * Returns null if UTF-8 is reported unsupported; StringBuilder.append then writes the text
     * "null".
     */
    private static String urlEncode(String content) {
        try {
            return URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * DESKeySpec reads only the first 8 bytes of this string's default-charset encoding and throws
     * if there are fewer; desEncrypt turns that failure into a null result.
     */
    private static String getDesKey() {
        return "YOUR_DES_KEY";
    }

    /**
     * Returns "" when encoding the text or encrypting the query throws. Memory figures are shifted
     * right by 10 bits and storage by 20, so 4194304 becomes 4096 and 4 respectively; the int
     * casts then keep only the low 32 bits.
     */
    public String buildFeedbackUrl(Context context, String mail, String contactWay, String text) {

        int coreNum = SystemInfo.getCpuCoreCount();
        long memoryTotal = SystemInfo.getTotalMemory() >> 10;
        int memoryTotal_MB = (int) memoryTotal;
        long memoryFree = SystemInfo.getFreeMemory() >> 10;
        int memoryFree_MB = (int) memoryFree;
        long sdTotal = StorageInfo.getTotalStorage() >> 20;
        int sdTotal_MB = (int) sdTotal;
        long sdFree = StorageInfo.getFreeStorage() >> 20;
        int sdFree_MB = (int) sdFree;

        String enCodeFeedback = null;

        // A null text leaves enCodeFeedback null, so the query ends with "content=null". Flag 0 is
        // Base64.DEFAULT, which inserts newlines; the URL encoding that follows escapes them along
        // with '+', '/' and '='.
        if (text != null) {
            try {
                enCodeFeedback = Base64.encodeToString(text.getBytes(), 0);
                enCodeFeedback = URLEncoder.encode(enCodeFeedback, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
                return "";
            }
        }

        String feedbackUrl = "";

        StringBuilder sb = new StringBuilder();
        // getInstance returns this same singleton. The product id 23390 fills pid, and the two
        // string resources are joined into versionName.
        sb.append(FeedbackUrlBuilder.getInstance().buildCommonParams(context, 23390,
                context.getString(R.string.app_version), context.getString(R.string.app_build)));
        // feedback_id and cpu_frequency are always sent as 0.
        sb.append("&feedback_id=");
        sb.append("0");

        sb.append("&cpu_core_num=");
        sb.append(String.valueOf(coreNum));
        sb.append("&cpu_frequency=");
        sb.append("0");
        sb.append("&memoryTotal=");
        sb.append(String.valueOf(memoryTotal_MB));
        sb.append("&memoryFree=");
        sb.append(String.valueOf(memoryFree_MB));
        sb.append("&storageTotal=");
        sb.append(String.valueOf(sdTotal_MB));
        sb.append("&storageFree=");
        sb.append(String.valueOf(sdFree_MB));

        // Unix time in whole seconds.
        sb.append("&request_time=");
        sb.append(String.valueOf(System.currentTimeMillis() / 1000));
        // mail and contactWay are appended as given, without the encoding applied to content.
        sb.append("&email=");
        sb.append(mail);
        sb.append("&contact_way=");
        sb.append(contactWay);
        sb.append("&content=");
        sb.append(enCodeFeedback);

        String queryStr = sb.toString();
        try {
            // Any exception from encryption makes the method return "" instead of a partial URL.
            feedbackUrl = encryptAndEncode(queryStr);
        } catch (Exception ex) {
            return "";
        }

        return feedbackUrl;
    }

    /**
     * Returns "" when the lookup throws. This value, not the versionCode argument, fills the
     * versionCode pair.
     */
    private String getVersionCode(Context context) {
        String versionCodeStr = "";
        try {
            versionCodeStr = String.valueOf(AppInstallChecker.getVersionCode(context, context.getPackageName()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionCodeStr;
    }

    /**
     * For example, versionName "2.1" and versionCode "45" give "2.1.45".
     */
    private String joinWithDot(String paramA, String paramB) {
        return paramA + "." + paramB;
    }

    /**
     * With useSyntax true, strips one leading '&' (for example "&a=1&b=2" becomes "a=1&b=2"); with
     * false, adds one if it is missing. A null or empty string is returned unchanged.
     */
    private String toggleAmpersand(String url, boolean useSyntax) {
        String result = url;
        if (TextUtils.isEmpty(result)) {
            return result;
        }

        if (useSyntax && result.startsWith("&")) {
            result = result.substring(1);
        } else if (!useSyntax && !result.startsWith("&")) {
            result = "&" + result;
        }

        return result;
    }

    /**
     * Returns null on any failure, including a short key. "DES" leaves mode and padding to the
     * provider's defaults, and the text bytes use the platform default charset.
     */
    private static byte[] desEncrypt(String content, String encryptPassword) {
        try {
            SecureRandom random = new SecureRandom();
            DESKeySpec desKeySpec = new DESKeySpec(encryptPassword.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, random);

            byte[] byteArray = content.getBytes();
            byte[] cipherText = cipher.doFinal(byteArray);
            return cipherText;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * When desEncrypt returns null, Base64.encode throws on the null array, base64Encode catches
     * that and returns "", and the method then returns "" rather than throwing.
     */
    public static String encryptAndEncode(String content) throws UnsupportedEncodingException {
        byte[] desBytes = FeedbackUrlBuilder.desEncrypt(content, FeedbackUrlBuilder.getDesKey());
        String base64Result = FeedbackUrlBuilder.base64Encode(desBytes);
        String result = URLEncoder.encode(base64Result, "UTF-8");
        return result;
    }

    private static String base64Encode(byte[] data) {
        try {
            return new String(Base64.encode(data, Base64.NO_WRAP));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns "" when no keys are given. Every case writes a leading "&name=", so a non-empty
     * result always starts with '&'. needEncode affects only the channel, model, network and
     * manufacturer values.
     */
    private String buildParamString(Context context, boolean needEncode, int appid, String versionName, String versionCode, ParamKey... paramKeys) {
        StringBuilder builder = new StringBuilder(256);
        if (paramKeys == null || paramKeys.length == 0) {
            return "";
        }

        // The device cache is loaded lazily here, before any case reads packageName or the screen
        // fields.
        if (TextUtils.isEmpty(packageName)) {
            initDeviceInfo(context);
        }

        for (ParamKey key : paramKeys) {
            switch (key) {
                case client_id:
                    builder.append("&").append(PARAM_CLIENT_ID).append("=");
                    builder.append(ChannelInfo.getClientId());
                    break;
                case product_id:
                    builder.append("&").append(PARAM_APP_ID).append("=");
                    builder.append(String.valueOf(appid));
                    break;
                case channel_id:
                    builder.append("&").append(PARAM_CHANNEL).append("=");
                    String channelId = ChannelInfo.getChannelId();
                    if (needEncode) {
                        channelId = urlEncode(channelId);
                    }
                    builder.append(channelId);
                    break;
                case version_code:
                    builder.append("&").append(PARAM_VERSION_CODE).append("=");
                    builder.append(getVersionCode(context));
                    break;
                case version_name:
                    builder.append("&").append(PARAM_VERSION_NAME).append("=");
                    builder.append(joinWithDot(versionName, versionCode));
                    break;
                case mode:
                    builder.append("&").append(PARAM_MODE).append("=");
                    String model = String.valueOf(Build.MODEL).toLowerCase(Locale.ENGLISH);
                    if (needEncode) {
                        model = urlEncode(model);
                    }
                    builder.append(model);
                    break;
                case network:
                    builder.append("&").append(PARAM_NET).append("=");
                    // The net value is always empty, so this writes just "net=".
                    String net = "";
                    if (needEncode) {
                        net = urlEncode(net);
                    }
                    builder.append(net);
                    break;
                case manufacturer:
                    builder.append("&").append(PARAM_MANUFACTURER).append("=");
                    String manufacture = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ENGLISH);
                    if (needEncode) {
                        manufacture = urlEncode(manufacture);
                    }
                    builder.append(manufacture);
                    break;
                case sdk:
                    builder.append("&").append(PARAM_SDK).append("=");
                    builder.append(String.valueOf(Build.VERSION.SDK_INT));
                    break;
                case os:
                    builder.append("&").append(PARAM_OS).append("=");
                    builder.append(String.valueOf(Build.VERSION.RELEASE));
                    break;
                case country_code:
                    builder.append("&").append(PARAM_COUNTRY_CODE).append("=");
                    builder.append(CountryCodeUtil.getCountryCode(context));
                    break;
                case locale:
                    builder.append("&").append(PARAM_LOCALE).append("=");
                    // Uses the language of the first system locale, for example "en".
                    builder.append(ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage());
                    break;

                case pkg:
                    builder.append("&").append(PARAM_PACKAGE_NAME).append("=");
                    builder.append(packageName);
                    break;
                case width:
                    builder.append("&").append(PARAM_SCREEN_WIDTH).append("=");
                    // Writes 0 for width, height and dpi when initDeviceInfo got no WindowManager.
                    builder.append(screenWidth);
                    break;
                case height:
                    builder.append("&").append(PARAM_SCREEN_HEIGHT).append("=");
                    builder.append(screenHeight);
                    break;
                case densityDpi:
                    builder.append("&").append(PARAM_SCREEN_DENSITY_DPI).append("=");
                    builder.append(screenDpi);
                    break;
            }
        }
        return builder.toString();
    }
}
