/*
 * Keeps a lazily created map from numeric identifiers to instances and refuses duplicate
 * identifiers. ensureOpen has to run before the first addInstance: the map starts null, so
 * addInstance would otherwise throw NullPointerException.
 */
package geocoding;

import java.util.HashMap;
import java.util.Map;

public class InstanceManager {
    private Map<Long, Object> instances;

    /**
     * Creates the instance table on first use; addInstance needs it.
     */
    public void ensureOpen() {
        // Repeat calls keep the existing map and its entries.
        if (instances == null) instances = new HashMap<>();
    }

    /**
     * Refuses an identifier that is already in use.
     */
    public void addInstance(long identifier, Object instance) {
        // Example: adding identifier 7 twice throws on the second call, with a message ending in
        // 7, and keeps the first instance.
        if (instances.containsKey(identifier))
            throw new IllegalArgumentException("Identifier is already in use: " + identifier);
        instances.put(identifier, instance);
    }
}
