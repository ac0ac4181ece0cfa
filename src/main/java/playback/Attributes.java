/*
 * Empty class passed to PlayerListener.onAttributes.
 */
package playback;

public class Attributes {
}
