/*
 * Untyped single-value callback used for captions, cues and request outcomes.
 */
package util;

public interface Consumer {
    void accept(Object value);
}
