package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miralor.core.UpdateManager;

import java.lang.ref.WeakReference;

@SuppressLint("LongLogTag")
abstract class DialogPresenter implements DialogFactory {
    /**
     * Static so any presenter can dismiss the previously tracked dialog. Weak so a dismissed
     * dialog and its Activity can still be released.
     */
    private static WeakReference<Dialog> lastDialog = new WeakReference<Dialog>(null);
    private Action<Context> positiveHandler;
    private Action<Context> negativeHandler;
    private Action<Context> cancelHandler;
    private Action<Context> showHandler;
    /**
     * Fixed when the presenter is constructed, not when a dialog is shown.
     */
    private long createdTime = System.currentTimeMillis();
    private final boolean dismissPrevious;
    private final boolean trackDialog;

    public DialogPresenter(boolean dismissPrevious, boolean trackDialog) {
        this.dismissPrevious = dismissPrevious;
        this.trackDialog = trackDialog;
    }

    @Override
    public final void setPositiveHandler(Action<Context> action) {
        positiveHandler = action;
    }

    @Override
    public final void setCancelHandler(Action<Context> action) {
        cancelHandler = action;
    }

    @Override
    public final void setNegativeHandler(Action<Context> action) {
        negativeHandler = action;
    }

    @Override
    public final void setShowHandler(Action<Context> action) {
        showHandler = action;
    }

    protected DialogInterface.OnClickListener createPositiveListener(final Context context) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Event
                DialogCallback cb = UpdateManager.getInstance().getImageLoader().getDialogCallback();
                if (cb != null) cb.onPositiveClick();

                // Do
                getPositiveHandler().run(context);
            }
        };
    }

    /**
     * Builds the concrete dialog to show.
     */
    protected abstract Dialog buildDialog(Activity context, UpdateInfo min);

    @Override
    public final Dialog showDialog(Activity context, UpdateInfo min) {
        // The application context is passed to the cancel and show handlers so they do not keep
        // the Activity alive.
        final Context appContext = context.getApplicationContext();
        final Dialog dialog = buildDialog(context, min);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Event
                DialogCallback cb = UpdateManager.getInstance().getImageLoader().getDialogCallback();
                if (cb != null) cb.onCancel();

                // Do
                getCancelHandler().run(appContext);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getShowHandler().run(appContext);
            }
        });
        dialog.setCancelable(true);
        // Back cancels the dialog and runs the cancel handler; a touch outside does not.
        dialog.setCanceledOnTouchOutside(false);
        if (dismissPrevious) {
            // The previous dialog must be dismissed before the new one is tracked; reversed, the
            // previous dialog would stay open.
            dismissDialog(lastDialog.get());
        }
        if (trackDialog) {
            lastDialog = new WeakReference<Dialog>(dialog);
        }
        try {
            // show can throw, for example when the Activity's window is gone. The error is
            // swallowed and the dialog is returned unshown.
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing())
            try {
                dialog.dismiss();
            } catch (Exception e1) {
            }
    }

    @Override
    public final long getCreatedTime() {
        return createdTime;
    }

    protected final Action<Context> getPositiveHandler() {
        return positiveHandler;
    }

    protected final Action<Context> getCancelHandler() {
        return cancelHandler;
    }

    protected final Action<Context> getShowHandler() {
        return showHandler;
    }
}
