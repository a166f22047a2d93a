/*
 * Caches four feature values read through d.a, each with a built-in default, in a lazily created
 * process-wide instance. reload rereads the same keys into that same instance, so existing holders
 * see the new values without fetching the instance again.
 */
package unnamed;

import org.cloud.library.d;

/**
 * 功能开关
 */
public class FeatureConfig {
    private boolean enabledFlag;
    private boolean secondaryFlag;
    private int maxCount;
    private long timeoutValue;

    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    public boolean isSecondaryFlag() {
        return secondaryFlag;
    }

    public long getTimeoutValue() {
        return timeoutValue;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public FeatureConfig(){
        // Defaults: the first flag is off unless the lookup gives 1, and the second is on unless
        // it gives something other than 1. The count defaults to 10 and the timeout to 6. Because
        // 6 is an int literal, the timeout uses the int overload and is widened to long.
        this.enabledFlag = d.a("nHtZ91w", 0) == 1;
        this.secondaryFlag = d.a("HobmPz", 1) == 1;
        maxCount = d.a("oPEhCDU", 10);
        timeoutValue = d.a("RPZzgrA", 6);
    }

    private static volatile FeatureConfig instance;
    public static FeatureConfig getInstance(){

        if(instance==null){
            synchronized (FeatureConfig.class){
                if(instance==null){
                    instance = new FeatureConfig();
                }
            }
        }
        return instance;
    }

    public void reload(){
        this.enabledFlag = d.a("nHtZ91w", 0) == 1;
        this.secondaryFlag = d.a("HobmPz", 1) == 1;
        maxCount = d.a("oPEhCDU", 10);
        timeoutValue = d.a("RPZzgrA", 6);
    }

    @Override
    public String toString() {
        return "";
    }
}
