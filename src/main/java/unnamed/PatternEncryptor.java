package unnamed;

import com.selvivo.browser.app.SuperBrowserApplication;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * One-way encoding of secrets that are kept only to be compared again (the privacy lock pattern
 * and answer) and of data that is identified by its digest (the app's signing certificate): the
 * hex SHA-256 digest. Also hands out the key of the web-store parameters.
 */
public class PatternEncryptor {
    /**
     * The key that the web-store parameters are encrypted with: "webstore.params_key" of
     * browser_common_new.prop, null when none is set (none is shipped).
     */
    public static String getKey() {
        return CommonConfig.getInstance(SuperBrowserApplication.mContext).getString("webstore.params_key");
    }

    public static String encrypt(String text) {
        return encode(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String encode(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
