/*
 * Handles a user-started check under the source "manual". When the base checks fail, it clears the
 * saved keys for non-external updates and shows the no-update toast. An update that passes opens
 * the install dialog straight away.
 */
package com.miralor.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.miralor.update.UpdateKeys;

import nox.notify.InstallDialogActivity;

import unnamed.UpdateHandler;
import unnamed.UpdateInfo;
import unnamed.UpdateToasts;

@SuppressLint("LongLogTag")
public class ManualUpdateHandler extends UpdateHandler {
    public ManualUpdateHandler(Context context) {
        super(context, "manual");
    }

    @Override
    protected boolean prepareUpdate(UpdateInfo info) {
        boolean basic = super.prepareUpdate(info);
        if (!basic) {
            // info may be null here; the toast still receives it as is.
            if (info != null && !info.isExternalUrl()) {
                UpdateKeys.clear(context, info.packageName);
            }
            UpdateToasts.showNoUpdateToast(context, info);
        }
        return basic;
    }

    @Override
    public void onUpdateReady(UpdateInfo info) {
        InstallDialogActivity.start(context, info, getPackageName());
    }
}
