/*
 * Fixed-size, read-only list over an array. AbstractList derives iteration, equals and hashCode
 * from get and size, so it equals any list that holds the same items in the same order.
 */
package collect;

import java.util.AbstractList;

/**
 * An unmodifiable list of the items in the order they were added.
 */
public final class SealedList extends AbstractList<Object> {
    private final Object[] items;

    SealedList(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
