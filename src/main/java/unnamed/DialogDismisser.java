package unnamed;

import android.app.Dialog;

/**
 * Step that DialogUtils runs after it has dismissed a showing dialog. Nothing in the tree gives it
 * more to do than mark that point, so it leaves the dismissed dialog as it is.
 */
public class DialogDismisser {

    public static void afterDismiss(Dialog dialog) {
    }
}
