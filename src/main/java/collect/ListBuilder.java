/*
 * Collects objects in the order added and snapshots them into a SealedList. toArray gives a fresh
 * array, so later adds leave an already built list unchanged.
 */
package collect;

import java.util.ArrayList;
import java.util.List;

public final class ListBuilder {
    private final List<Object> items = new ArrayList<>();

    public void add(Object item) {
        items.add(item);
    }

    public SealedList build() {
        return new SealedList(items.toArray());
    }
}
