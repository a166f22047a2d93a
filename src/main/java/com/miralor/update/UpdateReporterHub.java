package com.miralor.update;

import com.miralor.update.report.SimpleUpdateReporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the end of each update download to every registered reporter.
 */
public class UpdateReporterHub {
    private final List<SimpleUpdateReporter> reporters = new CopyOnWriteArrayList<>();

    public void addReporter(SimpleUpdateReporter reporter) {
        reporters.add(reporter);
    }

    public void removeReporter(SimpleUpdateReporter reporter) {
        reporters.remove(reporter);
    }

    void onSuccess(long downloadId, String fileUri) {
        for (SimpleUpdateReporter reporter : reporters) {
            reporter.onSuccess(downloadId, fileUri);
        }
    }

    void onFailure(long downloadId, String reason) {
        for (SimpleUpdateReporter reporter : reporters) {
            reporter.onFailure(downloadId, reason);
        }
    }
}
