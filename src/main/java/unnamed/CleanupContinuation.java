package unnamed;

import bolts.Continuation;
import bolts.Task;

/**
 * Runs a clean-up step when the task it follows ends (a cancelled token skips it).
 */
public class CleanupContinuation implements Continuation<Void, Void> {
    private final CleanupTask cleanupTask;

    public CleanupContinuation(CleanupTask cleanupTask) {
        this.cleanupTask = cleanupTask;
    }

    @Override
    public Void then(Task<Void> task) {
        cleanupTask.run(cleanupTask.context);
        return null;
    }
}
