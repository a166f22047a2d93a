/*
 * Dismisses a dialog if it is showing, then hands it to DialogDismisser.afterDismiss; any
 * Throwable along the way is swallowed, and a null dialog is ignored.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.WindowManager;

public class DialogUtils {

    public static void dismissDialogSafely(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        try {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            boolean isPopupType = params.type == 1003;

            // For window type 1003 only, one ContextWrapper layer is unwrapped, and the dialog is
            // left alone if that base context is a finishing Activity.
            if (isPopupType) {
                // Check if the activity hosting this dialog is finishing
                Context ctx = dialog.getContext();
                if (ctx instanceof ContextWrapper) {
                    ctx = ((ContextWrapper) ctx).getBaseContext();
                }
                if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
                    return;
                }
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
                DialogDismisser.afterDismiss(dialog);
            }
        } catch (Throwable ignored) {
        }
    }
}
