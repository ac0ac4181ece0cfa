/*
 * Single-method callback that receives the Destination chosen for a selection.
 */
package callbacks;

import destinations.Destination;

public interface SelectionCallback {
    void onSelected(Destination destination);
}
