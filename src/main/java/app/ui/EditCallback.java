package app.ui;

/**
 * Called when the editor opened from a result table row closes: lets the row handler open editors again
 * and redraws the table.
 */
class EditCallback implements Callback {
    private final RowSelectionMouseAdapter adapter;

    EditCallback(RowSelectionMouseAdapter adapter, AccessTag tag) {
        this.adapter = adapter;
    }

    @Override
    public void onResult(int result) {
        RowSelectionMouseAdapter.setEnabled(this.adapter, true);
        ItemTable.getTableModel(this.adapter.table).fireTableDataChanged();
    }
}
