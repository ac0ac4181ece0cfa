/*
 * Empty class stored by reference in TrackItem.params.
 */
package selection;

public class SelectionParameters {
}
