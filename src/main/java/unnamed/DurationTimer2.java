/*
 * Times one interval from start to stop and reports it through EventTracker.trackDuration; a
 * repeated start keeps the first timestamp, and stop always resets to zero so the timer can be
 * reused.
 */
package unnamed;

public class DurationTimer2
{
    private long startTime;
    private String name;

    public DurationTimer2(String name) {
        this.name = name;
    }

    public void start() {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
    }

    // Durations longer than seven days are discarded
    public void stop() {
        if (startTime > 0L){
            long duration = System.currentTimeMillis() - startTime;
            if (duration > 0L && duration <= 604800000L) {
                EventTracker.trackDuration(name, duration);
            }
        }

        startTime = 0L;
    }
}
