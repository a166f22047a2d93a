/*
 * Carries a ready update through to a shown prompt. onUpdateReady calls the isFileReady hook,
 * whose default goes straight to isInstallAllowed, and that picks one of three routes. Each route
 * builds a click PendingIntent and an Action and hands both to the subclass's showNotification, so
 * subclasses decide only the timing and the presentation.
 */
package com.miralor.core;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import nox.notify.InstallDialogActivity;
import nox.notify.NotifyActions;

import unnamed.Action;
import unnamed.InstallTask;
import unnamed.StoreLauncher;
import unnamed.UpdateConditions;
import unnamed.UpdateHandler;
import unnamed.UpdateInfo;
import unnamed.UrlOpener;

/**
 * Internal use only. shared codes
 */
@SuppressLint("LongLogTag")
abstract class BaseUpdateHandler extends UpdateHandler {
    public BaseUpdateHandler(Context context, String source) {
        super(context, source);
    }

    /**
     * The prompt's own action for a normal download: it starts the download, or the installer
     * when that version's APK is already complete.
     */
    private static Action<Context> isCheckNeeded(UpdateInfo info, String source) {
        return InstallDialogActivity.downloadOrInstall(info, source);
    }

    /**
     * Picks the first value only for a normal, non-market-scheme download; e.g. a normal download
     * with a market scheme gets the second. The caller has already built both values, so both
     * NotifyActions calls run either way.
     */
    private static <T> T choose(T now, T other, UpdateInfo info) {
        return info.isNormalDownload() && !info.isMarketScheme() ? now : other;
    }

    @Override
    protected boolean prepareUpdate(UpdateInfo info) {
        return super.prepareUpdate(info);
    }

    /**
     * Final, so subclasses change the timing through isFileReady rather than by overriding this
     * entry point.
     */
    @Override
    public final void onUpdateReady(UpdateInfo info) {
        int status = info.getInstallStatus(context);
        boolean ready = status == 2 || status == 1;

        if (ready) {
            isFileReady(info);
        } else {
            isFileReady(info);
        }
    }

    protected void isFileReady(UpdateInfo info) {
        isInstallAllowed(context, info);
    }

    /**
     * There are three routes. An allowed update with a non-empty official URL and a sideloaded
     * install uses the official URL. Any other allowed update uses the store fallback. An update
     * that is not allowed uses the install fallback.
     */
    protected void isInstallAllowed(Context context, UpdateInfo info) {
        boolean updateAllowed = UpdateConditions.isUpdateAllowed(context, info);
        boolean sideLoaded = UpdateConditions.isSideloaded(context);

        if (updateAllowed) {
            String officialUrl = UpdateManager.getInstance().getImageLoader().getOfficialUrl();
            if (!TextUtils.isEmpty(officialUrl) && sideLoaded) {
                cancelRecord(context, info);
            } else {
                showWithFallback(context, info);
            }
        } else {
            showWithAlternate(context, info);
        }
    }

    /**
     * Used internally for corner case: {Exact URL} && {Sideloaded}
     */
    private void cancelRecord(Context context, UpdateInfo info) {
        // The click intent and the action both lead to the official URL, which is read again here
        // from the loader config.
        PendingIntent clickIntent = NotifyActions.officialIntent(context, info, getCreatedAt(), getPackageName());
        String officialUrl = UpdateManager.getInstance().getImageLoader().getOfficialUrl();
        showNotification(context, info, clickIntent, new UrlOpener(officialUrl, info, getPackageName()));
    }

    private void showWithFallback(Context context, UpdateInfo info) {
        // Store route for non-direct downloads: the gp intent with a StoreLauncher replaces the dp
        // intent and the download-or-install action.
        PendingIntent dpIntent = choose(
                NotifyActions.dpIntent(context, info, getCreatedAt(), getPackageName()),
                NotifyActions.gpIntent(context, info, getCreatedAt(), getPackageName()),
                info);
        Action<Context> dpAction = choose(
                isCheckNeeded(info, getPackageName()),
                new StoreLauncher(info, getPackageName()),
                info);
        showNotification(context, info, dpIntent, dpAction);
    }

    private void showWithAlternate(Context context, UpdateInfo info) {
        // Works like showWithFallback, except that the fallback pair is the install intent with an
        // InstallTask.
        PendingIntent dpIntent = choose(
                NotifyActions.dpIntent(context, info, getCreatedAt(), getPackageName()),
                NotifyActions.installIntent(context, info, getCreatedAt(), getPackageName()),
                info);
        boolean isRanged = false;
        Action<Context> dpAction = choose(
                isCheckNeeded(info, getPackageName()),
                new InstallTask(info, isRanged, getPackageName()),
                info);
        showNotification(context, info, dpIntent, dpAction);
    }

    protected abstract void showNotification(Context context, UpdateInfo updateInfo, PendingIntent clickIntent, Action<Context> createdRecord);
}
