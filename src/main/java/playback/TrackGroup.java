/*
 * Mutable track group, described here only by how many tracks it has.
 */
package playback;

public class TrackGroup {
    /**
     * The number of tracks in the group.
     */
    public int length;
}
