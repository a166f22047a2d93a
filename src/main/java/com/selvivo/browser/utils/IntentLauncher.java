/*
 * Starts activities from a context that may not be an Activity: a news or clipboard-search screen
 * in this app, another app by package name, or a URL in the browser's main activity. Every launch
 * adds FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is not an Activity, and
 * launch failures are caught.
 */
package com.selvivo.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.selvivo.browser.main.SuperBrowserActivity;

public class IntentLauncher {
    /**
     * actionType 1 picks the news push action and any other value picks clipboard search. A null
     * text becomes "", so the "query" extra is always set.
     */
    public static void startNewsOrSearchActivity(final Context context, String text, int actionType) {
        if (text == null) {
            text = "";
        }

        Intent intent = new Intent();
        if (actionType == 1) {
            intent.setAction("com.selvivo.browser.NEWS_PUSH");
        } else {
            intent.setAction("com.selvivo.browser.CLIPBOARD_SEARCH");
        }
        try {
            String packageName = context.getPackageName();
            // Setting the package keeps the implicit action from resolving to another app.
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("query", text);
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * Falls back to a MAIN/HOME intent limited to the package when there is no launcher intent.
     * Returns false only if startActivity throws.
     */
    public static boolean launchApp(Context context, String appPackageName) {
        PackageManager pm = context.getPackageManager();
        Intent resolveIntent = pm.getLaunchIntentForPackage(appPackageName);
        if (resolveIntent == null) {
            resolveIntent = new Intent();
            resolveIntent.setPackage(appPackageName);
            resolveIntent.addCategory(Intent.CATEGORY_HOME);
            resolveIntent.setAction(Intent.ACTION_MAIN);
        }

        resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(resolveIntent);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    public static void openInBrowser(Context context, String url, boolean openInNewTab) {
        try {
            Intent intent = new Intent(context, SuperBrowserActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // load_in_current is set only when a new tab is not wanted; load_url_in_app is always
            // set.
            if (!openInNewTab) {
                intent.putExtra("load_in_current", true);
            }
            intent.putExtra("load_url_in_app", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }
}
