/*
 * Global debouncers: each check passes only when more than 500 ms (clicks) or 200 ms (taps) have
 * passed since the last passing check, which then records the new time.
 */
package unnamed;

public class ClickThrottle {

    private static long lastClickTime;
    private static long lastTapTime;

    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > 500) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    public static boolean isTapAllowed() {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastTapTime) > 200) {
            lastTapTime = now;
            return true;
        }
        return false;
    }
}
