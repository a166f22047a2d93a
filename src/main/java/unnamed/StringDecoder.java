package unnamed;

/**
 * The update code's hidden strings (byte arrays) stay hidden: nothing here decodes them, and each
 * reads as an empty string.
 */
public class StringDecoder {
    public static String decode(byte[] data) {
        return "";
    }
}
