/*
 * Handles mouse presses on the table header of a TreeTablePanel3. A click on the mark column
 * clears the model, whatever button was used. On a record column, the left button sets the left
 * record and the right button sets the right record, followed by a repaint.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** Header listener of a {@link TreeTablePanel3}: picks the left/right record by the clicked column, clears marks on the mark column. */
class RecordHeaderHandler extends MouseAdapter {
    final TreeTablePanel3 owner;

    RecordHeaderHandler(TreeTablePanel3 owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // getColumnIndexAtX gives -1 past the last column, so clicks on the empty header area are
        // ignored.
        int viewIndex = TreeTablePanel3.getColumnModel(owner).getColumnIndexAtX(e.getX());
        if (viewIndex < 0) {
            return;
        }
        DataTable table = TreeTablePanel3.getTable(owner);
        // Moved columns change view indexes, so the index is mapped to the model before comparing
        // it with markColumn.
        int modelIndex = table.convertColumnIndexToModel(viewIndex);
        ColumnModel model = TreeTablePanel3.getTableModel(owner);
        if (modelIndex == model.markColumn) {
            model.clearModel();
            return;
        }
        Record record = model.recordAt(modelIndex);
        // Columns without a record, such as label columns, produce null and are ignored.
        if (record == null) {
            return;
        }
        if (SwingUtilities.isLeftMouseButton(e)) {
            owner.setLeftRecord(record);
        } else if (SwingUtilities.isRightMouseButton(e)) {
            owner.setRightRecord(record);
        } else {
            // Other buttons change nothing and skip the repaint.
            return;
        }
        table.getTableHeader().repaint();
        table.repaint();
    }
}
