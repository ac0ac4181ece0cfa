/*
 * Static entry point that hands out a new, empty ListBuilder on each call.
 */
package collect;

public final class FixedList {
    public static ListBuilder builder() {
        return new ListBuilder();
    }
}
