/*
 * Callback that is told whether a key event was handled.
 */
package keyevent;

public interface KeyEventResponse {
    void onHandled(boolean handled);
}
