package org.odin;

/**
 * Replacement for the base of the maker's device/user-identity SDK's host provider (not served):
 * the values that the app hands to that SDK (config lookups, SDK version, channel, sub-channel,
 * install referrer and its server URLs). The SDK itself is not rebuilt; nothing here calls out.
 */
public abstract class a {
    public abstract long a(String feature, long defaultValue);

    public abstract int a(String feature, int defaultValue);

    public abstract String a(String feature, String defaultValue);

    /** The SDK version name. */
    public abstract String a();

    /** The SDK version code. */
    public abstract int b();

    public abstract String c();

    public abstract String d();

    public abstract String e();

    public abstract String f();

    public abstract String g();

    public abstract String h();
}
