/*
 * Mutable holder of one numeric identifier.
 */
package geocoding;

public class ReferenceRemoval {
    public long identifier;
}
