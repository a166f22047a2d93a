package unnamed;

import android.content.Context;

/**
 * A clean-up step of the update run, done later against the context it was made with.
 */
public abstract class CleanupTask {
    final Context context;

    public CleanupTask(Context context) {
        this.context = context;
    }

    protected abstract void run(Context context);
}
