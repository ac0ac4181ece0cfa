/*
 * Empty class passed to PlayerListener.onMetadata and held by PlaybackState.
 */
package playback;

public class Metadata {
}
