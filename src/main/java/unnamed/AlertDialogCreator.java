/*
 * Builds the plain alert-style update dialog for DialogPresenter: an AlertDialog on the light Holo
 * dialog theme whose title, message and single positive button label come from info.updateLog,
 * info.title and info.subtitle, with the click wired through createPositiveListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;

@SuppressLint("LongLogTag")
public class AlertDialogCreator extends DialogPresenter {
    public AlertDialogCreator(boolean giveUpClean, boolean showWithBtn) {
        super(giveUpClean, showWithBtn);
    }


    @Override
    protected Dialog buildDialog(@NonNull Activity activity, @NonNull final UpdateInfo info) {
        final Context appContext = activity.getApplicationContext();
        final Dialog dlg = new AlertDialog.Builder(activity,
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth)
                .setTitle(info.updateLog)
                .setMessage(info.title)
                .setPositiveButton(info.subtitle, createPositiveListener(appContext))
                .create();
        info.isFlag128Set();
        // Window changes run after create() and before the dialog is returned for showing.
        // getWindow() can be null, in which case they are skipped. The value 0.6f dims the
        // activity behind the dialog to 60%.
        final Window window = dlg.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.6f);
        }
        return dlg;
    }
}
