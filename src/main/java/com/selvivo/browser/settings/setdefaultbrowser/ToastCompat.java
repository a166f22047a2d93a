/*
 * Shows an arbitrary view as a floating window by reusing one Toast and reaching its internal TN
 * object through reflection. showToast sets the view, copies the caller's window params onto TN's
 * params and invokes TN's show; hideToast invokes its hide. The Toast, TN and both methods sit in
 * static fields, so showToast must run before hideToast and only one such view exists at a time.
 */
package com.selvivo.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.selvivo.browser.utils.PermissionUtils;
import com.selvivo.browser.utils.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastCompat {
    private static Toast toast;
    private static Object tnObject;
    private static Method showMethod;
    private static Method hideMethod;

    public static int getToastType(Context context) {
        // Returns 1 on MIUI or vivo ROMs and 2 on all others.
        return (!RomUtils.isMiui() && !RomUtils.isVivo()) ? 2 : 1;
    }

    public static int getWindowType() {
        // Xiaomi on SDK 19 to 24 gets a fixed window type; other devices take the overlay type
        // from PermissionUtils.
        if (isLegacyToastRom()) {
            return 2005;
        }
        return PermissionUtils.getOverlayWindowType();
    }

    public static boolean isLegacyToastRom() {
        return RomUtils.isXiaomi() && android.os.Build.VERSION.SDK_INT >= 19 && android.os.Build.VERSION.SDK_INT <= 24;
    }

    // Copies the given window params onto the toast's internal TN window so a custom view can be shown
    private static void hookToastWindow(WindowManager.LayoutParams params) {
        try {
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            mTNField.setAccessible(true);
            tnObject = mTNField.get(toast);
            showMethod = tnObject.getClass().getMethod("show");
            hideMethod = tnObject.getClass().getMethod("hide");
            Field mParamsField = tnObject.getClass().getDeclaredField("mParams");
            mParamsField.setAccessible(true);
            WindowManager.LayoutParams tnParams = (WindowManager.LayoutParams) mParamsField.get(tnObject);
            tnParams.flags = params.flags;
            tnParams.width = params.width;
            tnParams.height = params.height;
            // Gravity is forced to TOP whatever the caller's params say.
            tnParams.gravity = Gravity.TOP;
            tnParams.format = params.format;
            tnParams.windowAnimations = params.windowAnimations;
            Field mNextViewField = tnObject.getClass().getDeclaredField("mNextView");
            mNextViewField.setAccessible(true);
            // TN's show attaches mNextView, so this is the view that appears.
            mNextViewField.set(tnObject, toast.getView());
        } catch (Exception e) {
            // reflection failed
        }
    }

    public static void showToast(Context context, View view, WindowManager.LayoutParams params) {
        if (toast == null) {
            // Created once with the first context; later calls reuse it and only swap the view.
            toast = new Toast(context);
        }
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, 0);
        hookToastWindow(params);
        try {
            // If reflection failed on the first call, showMethod is still null; the resulting
            // exception is swallowed here and nothing appears.
            showMethod.invoke(tnObject);
        } catch (Throwable e) {
            // ignore
        }
    }

    public static void hideToast() {
        try {
            hideMethod.invoke(tnObject);
        } catch (Throwable e) {
            // ignore
        }
    }
}
