/*
 * Routes the name of a changed data file to the reload it triggers. For the global prop,
 * dispatchUpdate reloads GlobalConfig and the log switch. A fixed set of other names is forwarded
 * through UpdateHelper.sendUpdateFilename, and the copy-float prop is forwarded and also resets
 * CopyFloatPrefs; all of these run on TaskExecutor. Any other name that PropFileManager recognizes
 * reloads it on the caller's thread. dispatchPrivacy hands blocklist text files to
 * BlocklistManager and posts a FileEvent on the default EventBus for two prop names. Null, empty
 * and unmatched names do nothing.
 */
package com.selvivo.browser.app;

import android.text.TextUtils;

import com.selvivo.copy.CopyFloatPrefs;

import org.greenrobot.eventbus.EventBus;

import unnamed.BlocklistManager;
import unnamed.GlobalConfig;
import unnamed.LogSwitch;
import unnamed.PropFileManager;
import unnamed.TaskExecutor;

public class PropUpdateDispatcher {

    /**
     * Event posted by dispatchPrivacy; subscribers read fileName to tell which of the two prop
     * files changed.
     */
    public static class FileEvent {
        public String fileName;
        public FileEvent(String f) {
            fileName = f;
        }
    }

    /**
     * fileName is final because the anonymous Runnables below capture it.
     */
    public static void dispatchUpdate(final String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if ("browser_global.prop".equals(fileName)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The reload runs before isLachesisLogEnabled is read, so the log switch
                    // follows the newly loaded value rather than the previous one.
                    GlobalConfig.getInstance(SuperBrowserApplication.mContext).reload();
                    LogSwitch.setEnabled(GlobalConfig.getInstance(SuperBrowserApplication.mContext).isLachesisLogEnabled());
                }
            });
        } else if ("browser_common_new.prop".equals(fileName) || "apus_ad.prop".equals(fileName)
                   || "v_r_i.dat".equals(fileName) || "s_p_global.prop".equals(fileName)
                   || "v_s_r.dat".equals(fileName) || "se_comercial.dat".equals(fileName)
                   || "browser_locker.prop".equals(fileName) || "a_b_l.prop".equals(fileName)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    UpdateHelper.sendUpdateFilename(SuperBrowserApplication.mContext,fileName);
                }
            });
        } else if ("s_copy_float.prop".equals(fileName)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    UpdateHelper.sendUpdateFilename(SuperBrowserApplication.mContext,fileName);
                    CopyFloatPrefs.getInstance(SuperBrowserApplication.mContext).reset(SuperBrowserApplication.mContext);
                }
            });
        } else if (PropFileManager.getInstance(SuperBrowserApplication.mContext).isPropFile(fileName)) {
            // Unlike the other branches, this reload is not posted to TaskExecutor and runs on the
            // thread that called dispatchUpdate.
            PropFileManager.getInstance(SuperBrowserApplication.mContext).reload();
        }
    }

    public static void dispatchPrivacy(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if ("privacy_blocklist.txt".equals(fileName) || "privacy_google_mapping.txt".equals(fileName)
                || "privacy_entitylist.txt".equals(fileName)) {
            BlocklistManager.getInstance().requestReload(fileName);
        } else if ("w_t_a_u_c.prop".equals(fileName) || "b_l_b.prop".equals(fileName) ) {
            EventBus.getDefault().post(new FileEvent(fileName));
        }
    }
}
