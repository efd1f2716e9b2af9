/*
 * Copies the selected cells of the owner's table into a static buffer shared by every instance,
 * and stores the owner's class alongside it; CellDeleteAction checks that class before pasting.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Copies the selected cells of a window's value table into the cell buffer that CellDeleteAction pastes from. */
class CellEditAction extends AbstractAction {
    final Object owner;

    /**
     * Static, so all windows share one buffer, and each new copy replaces it.
     */
    static Object[][] buffer;
    static Class<?> bufferSource;

    CellEditAction(TreeTableWindow owner) {
        this((Object) owner);
    }

    CellEditAction(ProjectFrame owner) {
        this((Object) owner);
    }

    private CellEditAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    /**
     * Any owner that is not a TreeTableWindow is cast to ProjectFrame.
     */
    static JTable tableOf(Object owner) {
        if (owner instanceof TreeTableWindow) {
            return TreeTableWindow.getTable((TreeTableWindow) owner);
        }
        return ProjectFrame.getTable((ProjectFrame) owner);
    }

    /**
     * Model column 0 yields null, so it is never copied.
     */
    static Object cellValue(Object owner, int row, int modelColumn) {
        if (modelColumn < 1) {
            return null;
        }
        if (owner instanceof TreeTableWindow) {
            return TreeTableWindow.getCellAccessor((TreeTableWindow) owner).getValue(row, modelColumn);
        }
        Object value = ProjectFrame.getTableModel((ProjectFrame) owner).getValueAt(row, modelColumn);
        // Only rule values are kept from a project frame; any other value becomes null and is
        // skipped on paste.
        return value instanceof FilterSpec3 ? value : null;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JTable table = tableOf(owner);
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();
        if (rows.length == 0 || columns.length == 0) {
            return;
        }
        // The buffer is a rectangle of the selected rows by the selected columns; a selection with
        // gaps is packed together and pastes as a contiguous block.
        Object[][] cells = new Object[rows.length][columns.length];
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < columns.length; c++) {
                cells[r][c] = cellValue(owner, rows[r], table.convertColumnIndexToModel(columns[c]));
            }
        }
        // Both fields are set together, so the buffer and its source class always match.
        buffer = cells;
        bufferSource = owner.getClass();
    }

    private static final String label = "copy";
}
