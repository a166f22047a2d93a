/*
 * Holds the clipboard feature's static switches as integer settings in a BaseConfig store named
 * s_copy_float.prop, behind a lazily created shared instance. reset swaps in a new instance, so
 * later getInstance calls read through a fresh object, and CopyFloatManager reads isForcedOpen
 * right after it.
 */
package com.selvivo.copy;

import android.content.Context;

import unnamed.BaseConfig;

public class CopyFloatPrefs extends BaseConfig {

    private static volatile CopyFloatPrefs instance;

    public CopyFloatPrefs(Context context, String name) {
        super(context, name);
    }

    public static CopyFloatPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (CopyFloatPrefs.class) {
                if (instance == null) {
                    instance = new CopyFloatPrefs(context, "s_copy_float.prop");
                }
            }
        }
        return instance;
    }

    public void reset(Context context) {
        synchronized (CopyFloatPrefs.class) {
            instance = new CopyFloatPrefs(context, "s_copy_float.prop");
        }
    }

    /**
     * 判断是否强制打开剪贴板功能
     */
    public boolean isForcedOpen() {
        return getInt("forced_open_copy_float", 0) == 1;
    }

    /**
     * 判断是否展示剪贴板的浮框提醒
     */
    public boolean isShowFloatView() {
        // A missing key reads as 1, so the float view and the notification are both on unless the
        // stored value is 0.
        return getInt("show_copy_float_view", 1) != 0;
    }

    /**
     * 判断是否展示剪贴板的通知栏提醒
     */
    public boolean isShowNotify() {
        return getInt("show_copy_notify", 1) != 0;
    }
}
