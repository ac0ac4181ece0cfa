/*
 * Empty class passed to PlayerListener.onTextGroup.
 */
package text;

public class TextGroup {
}
