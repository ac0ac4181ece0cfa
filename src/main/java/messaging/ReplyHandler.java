/*
 * Callback that receives a reply object of any type, which may be null.
 */
package messaging;

public interface ReplyHandler {
    void handleReply(Object reply);
}
