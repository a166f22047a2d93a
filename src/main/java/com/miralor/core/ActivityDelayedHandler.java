/*
 * Shows update prompts as an in-app dialog, with stricter gating and only while the app is
 * visible. prepareUpdate adds a one-hour gap since the last dialog, plus flag and throttle checks,
 * on top of the base checks. isFileReady holds back the base routing until an activity reaches the
 * foreground, unless flag 256 is set. showNotification opens InstallDialogActivity and counts each
 * showing through DialogThrottle.
 */
package com.miralor.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import nox.notify.InstallDialogActivity;

import unnamed.Action;
import unnamed.DialogThrottle;
import unnamed.ServerConfig;
import unnamed.UpdateInfo;

public class ActivityDelayedHandler extends BaseUpdateHandler {
    public ActivityDelayedHandler(Context context, String source) {
        super(context, source);
    }

    @Override
    protected boolean prepareUpdate(UpdateInfo info) {
        boolean parent = super.prepareUpdate(info);
        if (!parent) {
            return false;
        }
        // Dialog Regulation.
        long lastDialogTimeMillis = ServerConfig.getLastDialogTime();
        long nowMillis = System.currentTimeMillis();

        // A gap of one hour or less is rejected: a last dialog at 10:00 and now 10:59 gives
        // 3,540,000 ms, under 3,600,000, so no prompt. Exactly one hour is rejected too.
        if (nowMillis - lastDialogTimeMillis <= 1000L * 60L * 60L) {
            // One hour
            return false;
        }

        boolean flag16 = info.isFlag16Set();
        boolean notificationExisted = info.isFlag128Set();
        boolean remindMeExisted = DialogThrottle.shouldPrompt(context, info);
        // True needs flag 16 or flag 128, plus the throttle's consent; e.g. flag 16 false, flag
        // 128 true and shouldPrompt true gives true.
        return (flag16 | notificationExisted) & remindMeExisted;
    }

    @Override
    protected void isFileReady(final UpdateInfo info) {
        boolean isInForeground = ActivityTracker.isInForeground();
        boolean accord = info.isFlag256Set();

        if (!isInForeground && !accord) {
            ActivityTracker.addCallback(new ActivityTracker.ActivityCallback() {
                @Override
                public void onForeground(Activity activity) {
                    synchronized (this) {
                        // The callback removes itself first, so it runs once and later foreground
                        // events do not repeat the prompt.
                        ActivityTracker.removeCallback(this);
                        // The routing runs 2000 ms after the foreground event, on the UI thread.
                        Task.delay(2000).continueWith(new Continuation<Void, Object>() {
                            @Override
                            public Object then(Task<Void> task) throws Exception {
                                isInstallAllowed(context, info);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                }

                @Override
                public void onBackground(Activity activity) {
                }
            });
        } else {
            isInstallAllowed(context, info);
        }
    }

    @Override
    protected void showNotification(Context context, final UpdateInfo updateInfo, PendingIntent clickIntent, Action<Context> createdRecord) {
        InstallDialogActivity.start(
                context, updateInfo, getPackageName(), createdRecord,
                new Action<Context>() {
                    @Override
                    public boolean run(Context context0) {
                        DialogThrottle.incrementShownCount(context0, updateInfo);
                        return true;
                    }
                });
    }
}
