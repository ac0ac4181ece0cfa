/*
 * Empty class whose instances act as identity keys in Menu.items.
 */
package menu;

public class MenuEntry {
}
