/*
 * Immutable pair of a start time and encoded bytes; the array is stored as given, not copied.
 */
package subtitle;

public final class EncodedCues {
    public final long startTime;
    public final byte[] data;

    public EncodedCues(long startTime, byte[] data) {
        this.startTime = startTime;
        this.data = data;
    }
}
