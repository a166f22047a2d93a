package unnamed;

/**
 * Whether the push SDK logs, as browser_global.prop (lachesis.log.enable) sets it.
 */
public class LogSwitch {
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
