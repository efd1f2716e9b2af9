/*
 * Undo step for one row and column entry that, besides restoring the store, adds or removes the
 * matching link node in the owning DualTreeFrame; it passes no table model, so no table is
 * notified.
 */
package app.ui;

class ColumnRowSynchronizer extends RowSynchronizer {
    final DualTreeFrame owner;

    ColumnRowSynchronizer(DualTreeFrame owner, EntryTable store, Item2 row, Asset column) {
        super(store, row, column, null);
        this.owner = owner;
    }

    @Override
    public void onInsert(Item2 row, final Asset col) {
        DualTreeFrame.insertLinkNodeOf(this.owner, row, col);
    }

    @Override
    public void onDelete(Item2 row, final Asset col) {
        DualTreeFrame.removeLinkFromTreeOf(this.owner, row, col);
    }
}
