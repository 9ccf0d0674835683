/*
 * Stand-in for androidx.recyclerview:recyclerview-selection's SelectionTracker, which the
 * registries do not serve: only the selection predicate that the video list declares.
 */
package androidx.recyclerview.selection;

/**
 * Only the nested SelectionPredicate is declared; the library's SelectionTracker also has
 * selection methods such as select and clearSelection, which this stub lacks.
 */
public abstract class SelectionTracker<K> {

    /** Decides which keys and positions may change their selection state. */
    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(K key, boolean nextState);

        public abstract boolean canSetStateAtPosition(int position, boolean nextState);

        public abstract boolean canSelectMultiple();
    }
}
