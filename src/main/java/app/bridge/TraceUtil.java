package app.bridge;

import android.os.Trace;

import support.TraceNames;

/**
 * Abstract with only static helpers; AutoCloseable adds no behaviour here.
 */
public abstract class TraceUtil implements AutoCloseable {
    // Names of 124 or more characters are cut and marked with "..."
    public static String truncate(final String s) {
        if (s.length() < 124) return s;
        // A 130-character name becomes its first 124 characters plus "...", 127 in all.
        return s.substring(0,124) + "...";
    }

    // Begin a timed block to be shown in timeline
    public static void beginTrace(final String s) {
        Trace.beginSection(TraceNames.format(truncate(s)));
    }
}
