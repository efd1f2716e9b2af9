/*
 * Table model with one row per context record, taken from the owner's command binder in the
 * constructor. The first column shows the record name, the second the source's display value and
 * the third its level text. Edits go to the source as per-record overrides, and close() resets the
 * source once if any edit happened since the last close.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/** Per-context rows of a node source: value and level, editable as overrides while the source is not shared. */
public class SourceTableModel extends AbstractTableModel {

    static final int NAME_COLUMN = 0;
    static final int VALUE_COLUMN = 1;
    static final int LEVEL_COLUMN = 2;

    private final NodeSource source;
    /**
     * Filled once at construction into a list of this model's own, so the row count stays fixed
     * for the model's lifetime.
     */
    private final List<Record> records = new ArrayList<>();
    private boolean changed = false;

    public SourceTableModel(NodeSource source) {
        this.source = source;
        records.addAll(source.getOwner().getCommandBinder().getContextList());
    }

    public int getRowCount() {
        return records.size();
    }

    public int getColumnCount() {
        return 3;
    }

    public String getColumnName(int column) {
        switch (column) {
            case NAME_COLUMN:
                return "";
            case VALUE_COLUMN:
                return Messages.localize("value");
            default:
                return Messages.localize("level");
        }
    }

    public boolean isCellEditable(int row, int column) {
        // The name column is never editable; value and level are editable only while the source is
        // not in shared mode and the owner's context allows edits.
        return column != NAME_COLUMN && !source.isSharedMode() && AppContext.isEditAllowed(source.getOwner());
    }

    public Object getValueAt(int row, int column) {
        Record record = records.get(row);
        switch (column) {
            case NAME_COLUMN:
                return record.getName();
            case VALUE_COLUMN:
                return source.getDisplayValue(record);
            default:
                return source.getDisplayLevelText(record);
        }
    }

    public void setValueAt(Object value, int row, int column) {
        Record record = records.get(row);
        // A null cell value is passed on as null text, so the source receives null as the override
        // for that record.
        String text = value == null ? null : value.toString();
        if (column == VALUE_COLUMN) {
            source.setOverrideExpression(record, text);
        } else if (column == LEVEL_COLUMN) {
            source.setOverrideLabel(record, text);
        } else {
            return;
        }
        // Only value and level edits mark the model changed and repaint the row; a write to the
        // name column returns early and leaves the changed flag alone.
        changed = true;
        fireTableRowsUpdated(row, row);
    }

    /** Ends editing; the caller may close the dialog when this returns true. */
    public boolean close() {
        if (changed) {
            source.reset();
            changed = false;
        }
        return true;
    }
}
