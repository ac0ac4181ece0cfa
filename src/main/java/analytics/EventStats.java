/*
 * Mutable record of analytics figures: a playback state, dropped and skipped frame counts, and a
 * load kind.
 */
package analytics;

import playback.PlaybackState;

public class EventStats {
    public PlaybackState playbackState;
    public int droppedFrames;
    public int skippedFrames;
    public int loadKind;
}
