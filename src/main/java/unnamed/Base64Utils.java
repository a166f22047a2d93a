package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of text (in a given charset) and back to bytes, without line breaks.
 */
public class Base64Utils {
    public static String encodeBase64(String text, String charset) {
        return Base64.encodeToString(text.getBytes(Charset.forName(charset)), Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
