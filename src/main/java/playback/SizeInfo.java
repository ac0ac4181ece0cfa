/*
 * Empty class passed to PlayerListener.onSizeInfo.
 */
package playback;

public class SizeInfo {
}
