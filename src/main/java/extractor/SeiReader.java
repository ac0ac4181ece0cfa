/*
 * Carries a mutable, initially empty list of caption consumers that callers fill before reading.
 */
package extractor;

import java.util.ArrayList;
import java.util.List;

import util.Consumer;

public class SeiReader {
    /**
     * The reader's caption outputs; each receives every caption message.
     */
    public final List<Consumer> outputs = new ArrayList<>();
}
