/*
 * Holds a menu and a selection callback, which stays null until a caller sets it.
 */
package navigation;

import callbacks.SelectionCallback;

import menu.Menu;

public class NavigationHost {
    public SelectionCallback selectionCallback;
    public final Menu menu = new Menu();
}
