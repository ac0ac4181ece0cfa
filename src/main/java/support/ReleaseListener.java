/*
 * Callback for a released menu entry that returns a boolean result.
 */
package support;

import menu.MenuEntry;

public interface ReleaseListener {
    boolean onReleased(MenuEntry entry);
}
