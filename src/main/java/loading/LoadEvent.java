/*
 * Mutable event record that carries an integer load kind.
 */
package loading;

public class LoadEvent {
    public int kind;
}
