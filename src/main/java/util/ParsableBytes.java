/*
 * Mutable byte buffer with a read position and an end limit, both as indexes into data.
 */
package util;

public class ParsableBytes {
    public byte[] data;
    public int position;
    public int limit;
}
