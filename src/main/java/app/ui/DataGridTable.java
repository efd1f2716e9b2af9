package app.ui;

import javax.swing.JTable;

/** The table of a {@link DataGridPanel}; it ends a cell edit when it loses focus so edits are not lost. */
class DataGridTable extends JTable {
    final DataGridPanel owner;

    DataGridTable(DataGridPanel owner, RecordTableModel model) {
        super(model);
        this.owner = owner;
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }
}
