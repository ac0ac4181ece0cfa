/*
 * Cuts an over-long name down to its first 127 characters, and returns shorter names as the same
 * String object.
 */
package support;

public final class TraceNames {
    /**
     * At most 127 characters: Trace.beginSection throws for longer names.
     */
    public static String format(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}
