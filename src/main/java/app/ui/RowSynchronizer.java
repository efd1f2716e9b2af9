/*
 * Undo step that snapshots one store entry through prepareInsert and prepareDelete, then writes
 * the matching snapshot back on undo or redo. A snapshot is null when the entry was absent at
 * capture time, and restoring null removes the entry. Subclasses react through the onInsert and
 * onDelete hooks, and a non-null table model gets a data-changed event after each restore.
 */
package app.ui;

import javax.swing.table.AbstractTableModel;

public class RowSynchronizer implements UndoStep {
    private final EntryTable store;
    private final Item2 row;
    private final Asset col;

    private AbstractTableModel table;

    private RowState insertState; // state applied on undo
    private RowState deleteState; // state applied on redo

    public RowSynchronizer(EntryTable store, Item2 row, Asset column, AbstractTableModel table) {
        super();
        this.store = store;
        this.row = row;
        this.col = column;
        this.table = table;
    }

    public void prepareInsert() {
        this.insertState = this.buildState();
    }

    public void prepareDelete() {
        this.deleteState = this.buildState();
    }

    /**
     * Returns null when the store has no entry for this row and column; otherwise it copies the
     * rate, the weighting and the per-command values into a new RowState.
     */
    private RowState buildState() {
        Messages[] schema = WindowUtils.palettes();
        RowState s = null;

        CellState p = this.store.find(this.row, this.col);
        if (p != null) {
            s = new RowState(this);
            s.rowValue = p.getRate();
            s.filter = p.resolveWeighting();

            for (Column fe : CommandRegistry.getEntries()) {
                if (schema != null) break;
                s.values[fe.getIndex()] = p.getValue(fe);
            }
        }

        return s;
    }

    @Override
    public void undo() {
        this.applyState(this.insertState);

    }

    @Override
    public void redo() {
        this.applyState(this.deleteState);
    }

    private void applyState(RowState s) {
        // A null snapshot means the entry should not exist: the hook runs before the store
        // removal, while the entry can still be looked up.
        if (s == null) {
            this.onDelete(row, col);

            this.store.remove(row, col);

            this.notifyTableChanged();
        } else {
            // The total and weighting are written before the values, and onInsert runs only after
            // both, so the hook sees the restored entry.
            this.store.setEntryTotal(row, col, s.rowValue, s.filter);
            this.store.setEntryValues(row, col, s.rowValue, s.values);

            this.onInsert(row, col);

            this.notifyTableChanged();
        }
    }

    protected void onInsert(Item2 row, final Asset col) {

    }

    protected void onDelete(Item2 row, final Asset col) {

    }

    private void notifyTableChanged() {
        if (this.table != null) {
            this.table.fireTableDataChanged();
        }
    }
}
