/*
 * Keeps a mutable hash map keyed by MenuEntry, which defines no equals, so keys match by identity.
 */
package menu;

import java.util.HashMap;
import java.util.Map;

public class Menu {
    /**
     * Each entry's destination.
     */
    public final Map<MenuEntry, Object> items = new HashMap<>();
}
