/*
 * Handles one incoming message and answers it through the given Reply.
 */
package messaging;

import engine.Reply;

public interface MessageHandler {
    void handleMessage(Object message, Reply reply);
}
