/*
 * Decides whether a VIEW intent for a web or market link should be claimed and, if so, pins it to
 * a package by changing the passed intent in place; true means the intent was changed.
 */
package unnamed;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

public class IntentRedirector {
    public static boolean redirectWebIntent(Application application, Intent intent) {
        // startsWith("http") also admits https. Intents already aimed at a component or package,
        // or carrying the extra_in_set_default_browser flag, return false and are left untouched.
        if (!"android.intent.action.VIEW".equals(intent.getAction()) || intent.getComponent() != null || intent.getData() == null
                || !TextUtils.isEmpty(intent.getPackage()) || intent.getData().getScheme() == null
                || (!intent.getData().getScheme().startsWith("http") && !intent.getData().getScheme().startsWith("market"))) {
            return false;
        }
        if(intent.getBooleanExtra("extra_in_set_default_browser", false)){
            return false;
        }
        // Market links and Play web links go to the Play Store package only when the Play Store is
        // both installed and enabled; every other link goes to the other fixed package.
        if ((intent.getData().getScheme().startsWith("market")
                || intent.getData().toString().startsWith("https://play.google.com")
                || intent.getData().toString().startsWith("http://play.google.com"))
                && PlayStoreHelper.isPlayStoreInstalled(application) && PlayStoreHelper.isPlayStoreEnabled(application)) {
            intent.setPackage("com.android.vending");
        } else {
            intent.setPackage("com.shenyou.mobile");
        }
        return true;
    }
}
