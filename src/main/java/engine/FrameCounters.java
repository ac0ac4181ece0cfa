/*
 * Mutable pair of dropped and skipped frame counts.
 */
package engine;

public class FrameCounters {
    public int droppedFrames;
    public int skippedFrames;
}
