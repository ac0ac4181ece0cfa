/*
 * An event that delivers itself to a target of any type.
 */
package util;

public interface ListenerEvent {
    void applyTo(Object target);
}
