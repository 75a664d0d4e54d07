/*
 * Holds a track selection outcome: track groups, per-track configs, selections and extra info,
 * with a per-index equivalence check.
 */
package app.core;

public final class ComparableState {
    public final TrackGroups trackGroups;

    public final TrackConfig[] configs;

    public final SelectionArray selections;

    public final Object info;

    public ComparableState(TrackGroups trackGroups, SelectionArray selections, SelectionInfo info, TrackConfig[] configs) {
        this.trackGroups = trackGroups;
        this.selections = selections;
        this.info = info;
        this.configs = configs;
    }

    /**
     * Compares only the selection and config at index and ignores trackGroups and info. A null
     * other gives false, and an index past either array throws ArrayIndexOutOfBoundsException.
     */
    public final boolean isEquivalent(ComparableState other, int index) {
        if (other == null) {
            return false;
        }
        return java.util.Objects.equals(this.selections.items[index], other.selections.items[index]) && java.util.Objects.equals(this.configs[index], other.configs[index]);
    }
}
