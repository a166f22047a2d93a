package unnamed;

import android.support.annotation.NonNull;
import android.widget.Toast;

/**
 * A listener for {@link Toast} objects that could not be shown.
 */
public interface ToastListener {

    /**
     * Called when a {@link Toast} could not be added to the window because of a bad token.
     */
    void onToastShow(@NonNull Toast toast);
}
