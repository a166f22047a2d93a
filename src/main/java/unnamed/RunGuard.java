package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Lets one run at a time through a lock file; a lock older than a minute is taken for the leftover
 * of a run that died, and is dropped by block() so that the next run goes.
 */
public class RunGuard {
    private final File lock;

    public RunGuard(Context context, String dir, String name) {
        lock = new File(dir, name);
    }

    public boolean canRun() {
        try {
            return lock.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public void release() {
        //noinspection ResultOfMethodCallIgnored
        lock.delete();
    }

    public void block() {
        if (System.currentTimeMillis() - lock.lastModified() > 60 * 1000L) {
            release();
        }
    }
}
