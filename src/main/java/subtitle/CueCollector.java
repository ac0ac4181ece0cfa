/*
 * Keeps encoded cue entries, a start time and an output consumer. emit forwards cues straight to
 * the output and does not add them to entries. startTime is public and mutable, so callers can
 * change it between calls.
 */
package subtitle;

import java.util.ArrayList;
import java.util.List;

import util.Consumer;

public class CueCollector {
    public final List<EncodedCues> entries = new ArrayList<>();
    /**
     * -9223372036854775807L means unset.
     */
    public long startTime = -9223372036854775807L;
    private final Consumer output;

    public CueCollector(Consumer output) {
        this.output = output;
    }

    public void emit(EncodedCues cues) {
        output.accept(cues);
    }
}
