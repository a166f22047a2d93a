/*
 * Adds up how long the news center stays visible, driven by VisibleChangeEvent posts on the
 * default EventBus that are delivered on the main thread once register has run.
 * getTotalVisibleTime reads the sum and resetTotalVisibleTime sets it to zero. A running interval
 * is not included until a hidden event arrives.
 */
package com.selvivo.browser.main;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsCenterTimer {
    private long visibleStartTime = 0;
    private long hiddenStartTime = 0;
    private long totalVisibleTime = 0;

    private static NewsCenterTimer instance;

    private NewsCenterTimer() {

    }

    public static NewsCenterTimer getInstance() {
        synchronized (NewsCenterTimer.class) {
            if (instance == null) {
                instance = new NewsCenterTimer();
            }
            return instance;
        }
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsCenterVisibleChange(VisibleChangeEvent event) {
        if (event.visible) {
            // A repeated visible event keeps the first start time. For example, visible at 1000,
            // visible again at 1500 and hidden at 4000 adds 3000.
            if (visibleStartTime == 0) {
                visibleStartTime = System.currentTimeMillis();
            }
            hiddenStartTime = 0;
        } else {
            hiddenStartTime = System.currentTimeMillis();
            // A hidden event with no running interval adds nothing.
            if (visibleStartTime != 0) {
                totalVisibleTime += (hiddenStartTime - visibleStartTime);
            }
            visibleStartTime = 0;
        }
    }

    public long getTotalVisibleTime() {
        return totalVisibleTime;
    }

    public void resetTotalVisibleTime() {
        totalVisibleTime = 0;
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public static class VisibleChangeEvent {
        public boolean visible = false;

        public VisibleChangeEvent(boolean visible) {
            this.visible = visible;
        }
    }
}
