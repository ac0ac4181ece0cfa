/*
 * Passes a finished request's Outcome straight to its callback, on the calling thread.
 */
package geocoding;

import result.Outcome;

import util.Consumer;

public final class PigeonCallbacks {
    /**
     * Hands the outcome of a typeName request to its callback.
     */
    public static void complete(String typeName, Consumer callback, Outcome outcome) {
        callback.accept(outcome);
    }
}
