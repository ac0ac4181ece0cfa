/*
 * Callback that is handed SEI bytes together with a time.
 */
package sei;

import util.ParsableBytes;

public interface SeiConsumer {
    void run(long time, ParsableBytes bytes);
}
