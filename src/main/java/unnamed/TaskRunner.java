package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the update toasts' work on the main thread, which toasts need; a failure is dropped.
 */
public class TaskRunner {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void execute(final Callable<?> task) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } catch (Exception ignored) {
                }
            }
        });
    }
}
