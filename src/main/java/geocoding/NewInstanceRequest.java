/*
 * Mutable request holder whose only field is its result callback.
 */
package geocoding;

import util.Consumer;

public class NewInstanceRequest {
    /**
     * Receives the Outcome of the request.
     */
    public Consumer callback;
}
