package com.miralor.update.report;

/**
 * Told how each update download ends; a reporter overrides the outcomes it needs.
 */
public class SimpleUpdateReporter {
    public void onSuccess(long downloadId, String fileUri) {
    }

    public void onFailure(long downloadId, String reason) {
    }
}
