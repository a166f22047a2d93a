/*
 * Submits marker-typed Task2 work and returns a Future for it.
 */
package unnamed;

import java.util.concurrent.Future;

public interface TaskExecutor2 {
    public interface Task2{}

    public Future submit(Task2 task);
}
