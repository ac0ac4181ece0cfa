/*
 * Immutable result wrapper whose value may be any object, including a Failure.
 */
package result;

public final class Outcome {
    public final Object value;

    private Outcome(Object value) {
        this.value = value;
    }

    public static Outcome of(Object value) {
        return new Outcome(value);
    }
}
