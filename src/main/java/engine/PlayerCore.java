/*
 * Holds the player's current PlaybackState in a public, replaceable field.
 */
package engine;

import playback.PlaybackState;

public class PlayerCore {
    public PlaybackState state;
}
