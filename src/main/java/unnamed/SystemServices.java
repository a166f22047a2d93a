package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * System service lookup and activity start that never throw: a failed lookup gives null.
 */
public class SystemServices {
    public static Object getSystemService(Context context, String name) {
        try {
            return context.getSystemService(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * newTask adds FLAG_ACTIVITY_NEW_TASK, which a start from a non-Activity context needs.
     */
    public static void startActivity(Context context, Intent intent, boolean newTask) {
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // no activity takes the intent
        }
    }
}
