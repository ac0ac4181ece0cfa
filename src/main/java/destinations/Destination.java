/*
 * Empty class whose instances are handed to SelectionCallback.onSelected.
 */
package destinations;

public class Destination {
}
