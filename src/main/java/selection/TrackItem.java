/*
 * Immutable record of one track: its index and support value, plus the id, group and params, which
 * all items built from one group hold in common.
 */
package selection;

import playback.TrackGroup;

public final class TrackItem {
    public final int id;
    public final TrackGroup group;
    public final int index;
    public final SelectionParameters params;
    public final int support;

    public TrackItem(int id, TrackGroup group, int index, SelectionParameters params, int support) {
        this.id = id;
        this.group = group;
        this.index = index;
        this.params = params;
        this.support = support;
    }
}
