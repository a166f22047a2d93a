package unnamed;

import android.text.TextUtils;

/**
 * Parses a hex colour as the servers send it ("fff4f4f4", "#f4f4f4"; six digits are opaque),
 * falling back to a default for an empty or malformed string.
 */
public class ColorParser {
    public static int parseColor(String color, long defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return (int) defaultColor;
        }
        String hex = color.startsWith("#") ? color.substring(1) : color;
        try {
            long value = Long.parseLong(hex, 16);
            if (hex.length() == 6) {
                value |= 0xFF000000L;
            } else if (hex.length() != 8) {
                return (int) defaultColor;
            }
            return (int) value;
        } catch (NumberFormatException e) {
            return (int) defaultColor;
        }
    }
}
