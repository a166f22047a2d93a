package com.selvivo.browser.ad.prop;

/**
 * One stage of a staged display interval: up to {@code count} displays, wait {@code interval} seconds.
 */
public class DisplayRule {
    /**
     * The show count is compared against count inclusively. interval is in seconds.
     */
    int count;
    int interval;

    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public int getInterval() {
        return interval;
    }
    public void setInterval(int interval) {
        this.interval = interval;
    }
}
