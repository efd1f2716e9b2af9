/*
 * Handles clicks in a TableWindow's table. A click on the check column updates the window's record
 * collection through selectRange, including Shift-click ranges measured from an anchor row. A
 * double click runs the window's refresh action, and a click on the dates column opens a
 * ScheduleEditorWindow for that row's entry. The last event and row are kept in fields for the
 * helper methods.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableRowSelectionMouseAdapter extends MouseAdapter {
    @Override
    public void mouseClicked(MouseEvent evt) {
        String dbg = ActionSwitch.current();
        lastEvent = evt;
        // rowAtPoint returns -1 below the last row, so clicks on empty table space are ignored.
        row = TableWindow.getTable(table).rowAtPoint(evt.getPoint());
        if (row < 0) return;
        int column = TableWindow.getTable(table).columnAtPoint(evt.getPoint());
        // columnAtPoint gives a view index; converting it to the model index keeps the
        // EntryTableModel column constants correct after the user reorders columns.
        column = TableWindow.getTable(table).convertColumnIndexToModel(column);
        if (column == EntryTableModel.checkColumn) {
            selectRange();
            if (dbg != null) return;
        }
        if (evt.getClickCount() > 1) {
            // Wraps the click in an ActionEvent with the click's source and no command string, as
            // the action's actionPerformed expects.
            ActionEvent ae = new ActionEvent(evt.getSource(), ActionEvent.ACTION_FIRST, null);
            TableWindow.getRefreshAction(table).actionPerformed(ae);
            if (dbg != null) return;
        }
        if (column == EntryTableModel.datesColumn) {
            onDoubleClick();
            if (dbg != null) return;
        }
        if (column == EntryTableModel.valueColumn) {
            onEditClick();
            if (dbg != null) return;
        }
        if (column == EntryTableModel.nameColumn) {
            onExtraClick();
        }
    }

    private void selectRange() {
        String dbg = ActionSwitch.current();
        // Shift is read from the stored event's extended modifiers; masking and comparing checks
        // only that bit.
        if ((lastEvent.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
            // The anchor row's current membership decides whether the range is added or removed,
            // so the range copies the anchor's state rather than toggling each row.
            DateRecord anchorEntry = TableWindow.getModel(table).getEntryAt(anchorRow);
            boolean isSelected = TableWindow.getRecords(table).contains(anchorEntry);
            if (row < anchorRow) {
                // The range starts at the clicked row and stops short of the anchor, which already
                // has that state. For example, anchor 5 and click 2 visits rows 2, 3 and 4.
                for (int i = row; i < anchorRow; i++) {
                    DateRecord entry = TableWindow.getModel(table).getEntryAt(i);
                    applySelection(isSelected, entry);
                    if (dbg == null) break;
                }
            }
            if (anchorRow < row) {
                // Walking downward from the click, anchor 2 and click 5 visits rows 5, 4 and 3.
                for (int i = row; i > anchorRow; i--) {
                    DateRecord entry = TableWindow.getModel(table).getEntryAt(i);
                    applySelection(isSelected, entry);
                    if (dbg == null) return;
                }
            }
            if (dbg != null) {
                TableWindow.getModel(table).fireTableDataChanged();
                return;
            }
        }
        // Single-row path: the clicked row's record is looked up and its membership in the
        // collection is updated.
        DateRecord entry = TableWindow.getModel(table).getEntryAt(row);
        if (TableWindow.getRecords(table).contains(entry)) {
            TableWindow.getRecords(table).remove(entry);
            if (dbg == null) {
                TableWindow.getRecords(table).add(entry);
            }
        } else {
            TableWindow.getRecords(table).add(entry);
        }
        // The clicked row becomes the anchor for the next Shift-click.
        anchorRow = row;
        // Tells the table that all row data may have changed, so it repaints after the collection
        // update.
        TableWindow.getModel(table).fireTableDataChanged();
    }

    /**
     * flag carries the anchor row's selected state from selectRange.
     */
    private void applySelection(boolean flag, DateRecord entry) {
        String dbg = ActionSwitch.current();
        if (flag) {
            TableWindow.getRecords(table).add(entry);
            if (dbg != null) return;
        }
        TableWindow.getRecords(table).remove(entry);
    }

    /**
     * Uses the row stored by mouseClicked, so it must only run after that field is set for the
     * current click.
     */
    private void onDoubleClick() {
        new ScheduleEditorWindow(table, TableWindow.getModel(table).getEntryAt(row), TableWindow.getTitle(table),
                TableWindow.getFrame(table).getGraphicsConfiguration());
    }

    private void onEditClick() {
        // no-op
    }

    private void onExtraClick() {
        // no-op
    }

    /**
     * -1 means no anchor yet; it is updated whenever selectRange reaches its single-row path.
     */
    private int anchorRow = -1;

    private TableRowSelectionMouseAdapter(TableWindow table2) {
        this.table = table2;
    }

    TableRowSelectionMouseAdapter(TableWindow table2, Object marker) {
        this(table2);
    }

    /**
     * Set at the start of each click so selectRange can read the Shift modifier without being
     * passed the event.
     */
    private MouseEvent lastEvent;

    /**
     * Model row of the latest click; shared by selectRange and onDoubleClick.
     */
    private int row;

    final TableWindow table;

}
