/*
 * Builds a sealed list of track items from an id, a group and support values.
 */
package selection;

import collect.SealedList;

import playback.TrackGroup;

public interface TrackItemsFactory {
    SealedList buildFromItems(int id, TrackGroup group, int[] support);
}
