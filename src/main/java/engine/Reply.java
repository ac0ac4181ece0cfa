/*
 * Callback that receives the list sent back in answer to a message.
 */
package engine;

import java.util.List;

public interface Reply {
    void reply(List<Object> reply);
}
