/*
 * Holds one process-wide boolean, false until setFlag changes it; the single instance is built
 * lazily by a double null check under a class lock, on a volatile field so other threads see it
 * fully built.
 */
package unnamed;

public class AppFlagHolder {
    private AppFlagHolder() {
    }

    private static volatile AppFlagHolder instance;

    public static AppFlagHolder getInstance() {
        if (instance == null) {
            synchronized (AppFlagHolder.class) {
                if (instance == null) {
                    instance = new AppFlagHolder();
                }
            }
        }

        return instance;
    }
    /**
     * 配置的值
     */
    private boolean flag = false;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
