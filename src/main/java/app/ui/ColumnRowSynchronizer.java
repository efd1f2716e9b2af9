package app.ui;

class ColumnRowSynchronizer extends RowSynchronizer {
    final DualTreeFrame owner;

    ColumnRowSynchronizer(DualTreeFrame owner, EntryTable store, Node3 row, Asset column) {
        super(store, row, column, null);
        this.owner = owner;
    }

    @Override
    public void onInsert(Node3 row, final Asset col) {
        DualTreeFrame.insertLinkNodeOf(this.owner, row, col);
    }

    @Override
    public void onDelete(Node3 row, final Asset col) {
        DualTreeFrame.removeLinkFromTreeOf(this.owner, row, col);
    }
}
