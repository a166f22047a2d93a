/*
 * Measures how long a page stays open and reports it once per start–stop pair through
 * FileDealStats.logDurationEvent.
 */
package unnamed;

import com.file.deal.FileDealStats;

public class DurationTimer {

    private long startTime;
    private String pageName;

    public DurationTimer(String page) {
        this.pageName = page;
    }

    public void start() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public void stop() {
        if (startTime > 0) {
            long elapsed = System.currentTimeMillis() - startTime;
            // Spans that are nonpositive or longer than 604800000 ms are dropped; stop always
            // resets the timer.
            if (elapsed > 0 && elapsed <= 604800000) {
                FileDealStats.logDurationEvent(pageName, elapsed);
            }
        }
        startTime = 0;
    }
}
