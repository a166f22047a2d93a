package unnamed;

import android.util.Base64;

import java.io.Closeable;
import java.nio.charset.Charset;

/**
 * Quiet closing of streams and cursors, and the symmetric byte cipher (each byte XOR-ed with the
 * key's UTF-8 bytes in turn) with Base64 text that the web-store parameters and the bundled
 * top-site file use.
 */
public class CloseUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static byte[] encrypt(String text, String key) {
        return decrypt(text.getBytes(UTF_8), key);
    }

    /** XOR is its own inverse, so the same pass encrypts and decrypts. */
    public static byte[] decrypt(byte[] data, String key) {
        byte[] k = key.getBytes(UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
