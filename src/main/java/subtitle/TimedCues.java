/*
 * Immutable cue group with a start time and a duration, whose end time is computed once in the
 * constructor.
 */
package subtitle;

import java.util.List;

public final class TimedCues {
    /**
     * The cue texts.
     */
    public final List<String> cues;
    public final long startTime;
    public final long duration;
    /**
     * startTime + duration.
     */
    public final long endTime;

    public TimedCues(List<String> cues, long startTime, long duration) {
        this.cues = cues;
        this.startTime = startTime;
        this.duration = duration;
        // Example: start 4000 with duration 1000 gives endTime 5000.
        this.endTime = startTime + duration;
    }
}
