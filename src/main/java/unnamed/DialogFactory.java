package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Builds and shows the update dialog and runs the actions bound to its buttons, its cancel and
 * its showing.
 */
public interface DialogFactory {

    void setPositiveHandler(Action<Context> action);

    void setNegativeHandler(Action<Context> action);

    void setCancelHandler(Action<Context> action);

    void setShowHandler(Action<Context> action);

    Dialog showDialog(Activity context, UpdateInfo info);

    /** When the factory was made; it ties the events of one dialog together. */
    long getCreatedTime();
}
