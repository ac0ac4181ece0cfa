/*
 * Receives player events of five kinds, each through its own one-argument method. onTextItems
 * takes a raw List, so the types of its elements are not checked.
 */
package playback;

import java.util.List;

import text.TextGroup;

/**
 * Every method does nothing by default, so a listener overrides only what it needs.
 */
public interface PlayerListener {
    default void onMetadata(Metadata metadata) {
    }

    default void onAttributes(Attributes attributes) {
    }

    default void onTextGroup(TextGroup group) {
    }

    default void onSizeInfo(SizeInfo size) {
    }

    default void onTextItems(List items) {
    }
}
