/*
 * Takes a one-time snapshot of app and device attributes, turns it into JSON for search requests,
 * and RSA-encrypts strings for sending. The singleton constructor reads each value once. Later
 * toJson calls reuse that snapshot, except the time-zone offset, which is recomputed on each call.
 * buildRequestBody wraps the snapshot with the query and the request type. encryptRsa checks its
 * inputs, decodes the Base64 key and hands off to rsaEncrypt, which encrypts block by block
 * through writeEncryptedBlocks. The require helpers throw IllegalArgumentException with the given
 * message when their input is null or empty.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selvivo.browser.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Every field starts as an empty string, so a value the constructor does not fill, such as
     * sigHash when reading the signature throws, still goes out as "" under its key.
     */
    private String clientId = "";
    private String androidId = "";
    private String pid = "";
    private String channelId = "";
    private String versionCode = "";
    private String versionName = "";
    private String model = "";
    private String sdk = "";
    private String os = "";
    private String net = "";
    private String countryCode = "";
    private String locale = "";
    private String sigHash = "";
    private String packageName = "";
    private String screenWidth = "";
    private String screenHeight = "";
    private String screenDpi = "";
    private String installSource = "";
    private String manufacturer = "";
    private String localTime = "";

    /**
     * Built once by getInstance; all values come from the Context passed on that first call.
     */
    private static DeviceInfo instance;

    private DeviceInfo(Context context) {
        this.clientId = ChannelInfo.getClientId();
        this.channelId = ChannelInfo.getChannelId();
        this.versionCode = String.valueOf(ChannelInfo.getVersionCode());
        // getVersionName gives "" when the package cannot be found.
        this.versionName = getVersionName(context);

        Locale localeInfo = Locale.getDefault();
        // Language and country are joined with an underscore and lowercased, so en and US give
        // "en_us"; a locale with no country gives "en_".
        this.locale = localeInfo != null ? (localeInfo.getLanguage() + "_" + localeInfo.getCountry()).toLowerCase(Locale.ENGLISH) : "";

        // This is the id of whichever process first called getInstance, fixed from then on.
        this.pid = String.valueOf(android.os.Process.myPid());
        PackageManager packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can come back null; storing "" keeps the key present in toJson.
        this.androidId = id == null ? "" : id;
        this.model = Build.MODEL;
        this.sdk = String.valueOf(Build.VERSION.SDK_INT);
        this.os = Build.VERSION.RELEASE;
        this.net = NetworkUtils.getNetworkType(context);
        this.countryCode = CountryCodeUtil.getCountryCode(context);
        this.installSource = AppInstallChecker.getInstallSource(context);
        try {
            // Encodes the bytes of the first signing certificate. Any exception, including an
            // empty signatures array, leaves sigHash as "".
            this.sigHash = PatternEncryptor.encode(packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (Exception ignored) {
        }

        // Pixel size and density of the default display, read at construction; a later rotation or
        // display change does not update them.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        this.screenWidth = String.valueOf(metrics.widthPixels);
        this.screenHeight = String.valueOf(metrics.heightPixels);
        this.screenDpi = String.valueOf(metrics.densityDpi);

        // String.valueOf turns a null manufacturer into "null" before lowercasing, so this line
        // cannot throw on null.
        this.manufacturer = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.ENGLISH);

        // Gives a 14-digit yyyyMMddHHmmss string in the default time zone. Because the singleton
        // is built once, it stays the time of the first getInstance call, not of each request.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        this.localTime = simpleDateFormat.format(new Date());
        String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60);
    }

    /**
     * Synchronized so that concurrent first callers share one instance; every later call ignores
     * its context argument.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * Copies the snapshot into a JSON object, with countryCode stored under the key ccode. Returns
     * null if building it throws.
     */
    public final String toJson() {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("clientId", clientId);
            jsonObject.put("androidId", androidId);
            jsonObject.put("pid", pid);
            jsonObject.put("channelId", channelId);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            jsonObject.put("model", model);
            jsonObject.put("sdk", sdk);
            jsonObject.put("os", os);
            jsonObject.put("net", net);
            jsonObject.put("ccode", countryCode);
            jsonObject.put("locale", locale);
            jsonObject.put("sigHash", sigHash);
            jsonObject.put("packageName", packageName);
            jsonObject.put("screenWidth", screenWidth);
            jsonObject.put("screenHeight", screenHeight);
            jsonObject.put("screenDpi", screenDpi);
            jsonObject.put("installSource", installSource);
            jsonObject.put("manufacturer", manufacturer);
            jsonObject.put("localTime", localTime);
            // Raw offset from UTC in minutes, recomputed on every call. For UTC+8: 28800000 ms /
            // 1000 / 60 = 480. getRawOffset leaves out daylight saving.
            jsonObject.put("localZone", String.valueOf(TimeZone.getDefault().getRawOffset() / 1000 / 60));
            result = jsonObject.toString();
        } catch (Exception exception) {
            // ignored
        }
        return result;
    }

    /**
     * Returns "" when the package is not found; a null versionName from the package info is passed
     * through as is.
     */
    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            return "";
        }
    }

    /**
     * Nests the device snapshot under base_info, next to the type as a string, the URL-encoded
     * query as keyWord, and fixed zero coordinates. A JSONException is printed, and whatever was
     * built so far, possibly null, is returned.
     */
    public static JSONObject buildRequestBody(Context context, String query, int type) {
        JSONObject rootJson = null;
        String baseInfo = DeviceInfo.getInstance(context.getApplicationContext()).toJson();
        try {
            // The snapshot string is parsed back so it is nested as a JSON object rather than as
            // an escaped string.
            JSONObject baseInfoJson = new JSONObject(baseInfo);
            rootJson = new JSONObject();
            rootJson.put("type", String.valueOf(type));
            // URLEncoder turns spaces into plus signs, so the query "new york" is stored as
            // "new+york".
            rootJson.put("keyWord", DeviceInfo.encodeUrl(query));
            rootJson.put("base_info", (Object)baseInfoJson);
            rootJson.put("longitude", 0);
            rootJson.put("latitude", 0);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return rootJson;
    }

    private static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            return null;
        }
    }

    /**
     * Checks the inputs, converts the plaintext with the given charset, decodes the key with flag
     * 2 (Base64.NO_WRAP), encrypts it, and returns the ciphertext as one unwrapped Base64 line.
     */
    public static String encryptRsa(String plaintext, Charset charset, String publicKeyBase64) {
        DeviceInfo.requireNotEmpty(plaintext, "\u5f85\u52a0\u5bc6\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        DeviceInfo.requireNonNull(charset, "\u6570\u636e\u7f16\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        DeviceInfo.requireNotEmpty(publicKeyBase64, "\u516c\u94a5\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a\uff01");
        byte[] plaintextBytes = plaintext.getBytes(charset);
        DeviceInfo.requireNonNull(publicKeyBase64, "\u8981\u8fdb\u884c\u89e3\u7801\u7684\u6570\u636e\u4e0d\u80fd\u4e3anull!");
        byte[] publicKeyBytes = Base64.decode(publicKeyBase64, 2);
        return Base64.encodeToString(DeviceInfo.rsaEncrypt(plaintextBytes, publicKeyBytes), Base64.NO_WRAP);
    }

    public static void requireNonNull(Object obj, String errString) {
        if (obj == null) {
            throw new IllegalArgumentException(errString);
        }
    }

    /**
     * Whitespace-only strings count as empty, so "  " is rejected just as null is.
     */
    public static void requireNotEmpty(String obj, String errString) {
        if (obj == null || obj.trim().length() == 0) {
            throw new IllegalArgumentException(errString);
        }
    }

    public static void requireNotEmptyBytes(byte[] bytes, String errString) {
        if (bytes == null || bytes.length == 0) {
            throw new IllegalArgumentException(errString);
        }
    }

    /**
     * Rejects empty plaintext or key, parses the key as an X.509 SubjectPublicKeyInfo, and
     * encrypts with PKCS#1 v1.5 padding in ECB mode, one doFinal per block.
     */
    private static byte[] rsaEncrypt(byte[] plaintext, byte[] publicKeyBytes) {
        DeviceInfo.requireNotEmptyBytes(plaintext, "\u8981\u8fdb\u884c\u52a0\u5bc6\u7684\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a!");
        DeviceInfo.requireNotEmptyBytes(publicKeyBytes, "\u516c\u94a5\u6570\u636e\u4e0d\u80fd\u4e3a\u7a7a!");
        int dataLength = plaintext.length;
        // Ceiling of length / 117. For 300 bytes, 300 / 117 = 2 with remainder 66, so there are 3
        // blocks; the buffer is sized at 128 bytes per block, 3 << 7 = 384.
        int chunkCount = dataLength % 117 == 0 ? dataLength / 117 : dataLength / 117 + 1;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(chunkCount << 7);
        try {
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            DeviceInfo.writeEncryptedBlocks(outputStream, cipher, plaintext);
            return outputStream.toByteArray();
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            throw new IllegalArgumentException((Throwable)noSuchAlgorithmException);
        } catch (InvalidKeyException invalidKeyException) {
            throw new IllegalArgumentException((Throwable)invalidKeyException);
        } catch (Exception exception) {
            throw new IllegalStateException((Throwable)exception);
        } finally {
            // The result array is taken before this runs, and closing a ByteArrayOutputStream has
            // no effect on data already read.
            try {
                outputStream.close();
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
        }
    }

    // Encrypts in 117-byte blocks, the most a 1024-bit key with PKCS#1 padding takes at once
    private static void writeEncryptedBlocks(ByteArrayOutputStream outputStream, Cipher cipher, byte[] plaintext) throws Exception {
        int len = plaintext.length;
        int offset = 0;
        while (offset < len) {
            int left = len - offset;
            if (left >= 117) {
                outputStream.write(cipher.doFinal(plaintext, offset, 117));
            } else {
                outputStream.write(cipher.doFinal(plaintext, offset, left));
            }
            // The offset moves a full block even after the shorter last block, and that ends the
            // loop: 300 bytes are written as 117, 117 and 66.
            offset += 117;
        }
    }
}
