/*
 * Keeps a process-wide list of open privacy-section activities so they can be finished together,
 * and starts the privacy home screen. Only instances of PrivacyBaseActivity are added or removed.
 * Callers must pair register and unregister, because finishAll finishes activities but does not
 * take them off the list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selvivo.browser.privacy.ui.activity.PrivacyBaseActivity;
import com.selvivo.browser.privacy.ui.activity.PrivacyHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivityStack {
    public static final List<Activity> activities = new ArrayList<>();

    public static void register(Activity activity) {
        if (activity instanceof PrivacyBaseActivity) {
            activities.add(activity);
        }
    }

    public static void unregister(Activity activity) {
        if (activity instanceof PrivacyBaseActivity) {
            activities.remove(activity);
        }
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            // Skips activities already finishing, so finish is not requested twice.
            if (!activity.isFinishing()) {
                if (activity instanceof PrivacyBaseActivity) {
                    activity.finish();
                }
            }
        }
    }

    public static void openPrivacyHome(Context context) {
        Intent intent = new Intent(context, PrivacyHomeActivity.class);
        // The history rows open it with the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
