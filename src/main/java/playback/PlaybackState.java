/*
 * Mutable playback state whose one field is its current Metadata.
 */
package playback;

public class PlaybackState {
    public Metadata metadata;
}
