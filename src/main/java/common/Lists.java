/*
 * Helper that builds immutable single-item lists through Collections.singletonList.
 */
package common;

import java.util.Collections;
import java.util.List;

public final class Lists {
    /**
     * A one-element list that, unlike List.of, may hold null.
     */
    public static List<Object> of(Object item) {
        return Collections.singletonList(item);
    }
}
