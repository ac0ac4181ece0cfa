/*
 * Runtime exception carrying a code, a message and arbitrary details. The message also goes to the
 * superclass, so getMessage returns it.
 */
package geocoding;

public final class PigeonError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public PigeonError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
