/*
 * Owns one registrar, created together with the api and never replaced.
 */
package geocoder;

import geocoding.PigeonProxyApiRegistrar;

public class GeocoderApi {
    public final PigeonProxyApiRegistrar registrar = new PigeonProxyApiRegistrar();
}
