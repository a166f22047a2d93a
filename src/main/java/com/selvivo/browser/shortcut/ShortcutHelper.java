/*
 * Puts a home-screen shortcut for a URL. addShortcut picks an install path by Android version,
 * passing a fixed drawable as the icon, and then shows a success toast. Below Android 8.0 the
 * shortcut is requested by broadcasting the launcher's INSTALL_SHORTCUT intent. That intent's
 * payload is a second intent that opens ShortcutEnterActivity with the URL.
 */
package com.selvivo.browser.shortcut;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.selvivo.browser.R;
import com.selvivo.browser.utils.UiUtils;

public class ShortcutHelper {

    public static void addShortcut(Context context, String url, String title){
        addShortcutByVersion(context,url,title,R.drawable.add_to_desktop_icon);
        UiUtils.showToast(context,context.getString(R.string.add_sucessfully),Toast.LENGTH_SHORT);
    }


    /**
     * 8.0以下使用广播添加快捷方式，8.0以上走单独的分支
     */
    private static void addShortcutByVersion(Context context, String url, String title, int id) {
        // The branch is chosen from the running platform's SDK level, so the same call takes the
        // broadcast path only on devices older than 8.0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0以上平台
            installOreoShortcut(context, url, title, id);
        }else {
            installLegacyShortcut(context, url, title, id);
        }

    }


    /**
     * 使用广播方式添加快捷方式
     */
    private static void installLegacyShortcut(Context context, String url,String title, int id) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // A null title falls back to the URL, so the launcher label is never null.
        if (title == null) {
            title = url;
        }
        // A false "duplicate" extra asks the launcher not to add another shortcut with the same
        // name.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // The icon is passed as a resource reference, built from this package and the drawable id,
        // rather than as a bitmap.
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, id);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        // The launcher starts this intent when the shortcut is tapped. The "url" extra carries the
        // page to open, and "from" carries a fixed origin value for the receiving activity.
        Intent intent = new Intent(context, ShortcutEnterActivity.class).
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("from", 6)
                .putExtra("url", url);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(shortcut);
    }

    /**
     * 8.0以上版本暂不做处理
     */
    private static void installOreoShortcut(Context context, String url,String title, int id) {
    }

}
