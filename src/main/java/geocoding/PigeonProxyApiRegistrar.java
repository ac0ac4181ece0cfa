/*
 * Owns a single InstanceManager, created with the registrar and never replaced.
 */
package geocoding;

public class PigeonProxyApiRegistrar {
    public final InstanceManager instanceManager = new InstanceManager();
}
