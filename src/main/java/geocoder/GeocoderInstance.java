/*
 * Immutable holder of a reference to a single GeocoderApi.
 */
package geocoder;

public final class GeocoderInstance {
    public final GeocoderApi api;

    public GeocoderInstance(GeocoderApi api) {
        this.api = api;
    }
}
