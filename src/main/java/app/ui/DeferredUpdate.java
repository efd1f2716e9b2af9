/*
 * Records one change of the Verdict stored under a node, kind and entry in a ScopedStateStore, so
 * that undo writes back the old value and redo writes back the new one through setRank.
 */
package app.ui;

class DeferredUpdate implements UndoStep {
    final ScopedStateStore owner;
    private final GroupNode node;
    private final Record kind;
    private final CatalogItem entry;
    private final Verdict oldState;
    private final Verdict newState;

    DeferredUpdate(ScopedStateStore owner, GroupNode node, Record kind, CatalogItem entry, Verdict oldState, Verdict newState) {
        this.owner = owner;
        this.node = node;
        this.kind = kind;
        this.entry = entry;
        this.oldState = oldState;
        this.newState = newState;
    }

    @Override
    public void undo() {
        apply(oldState);
    }

    @Override
    public void redo() {
        apply(newState);
    }

    private void apply(Verdict state) {
        final UndoHistory previous = ScopedStateStore.getListener(owner);
        // The listener is detached so that setRank does not log this replay as a new
        // DeferredUpdate; a null oldState is stored as Verdict.ANY.
        ScopedStateStore.setListener(owner, null);
        owner.setRank(node, kind, entry, state);
        ScopedStateStore.setListener(owner, previous);
    }

}
