/*
 * Handles deletion in the tree table window and does nothing when the window is read-only or no
 * row is selected. With the tree column chosen it removes the selected nodes of two kinds;
 * otherwise it sets every selected value cell to null. It then marks the window changed.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/** Delete key of the tree table window: clears the selected value cells, or unlinks the selected item-group rows. */
class DeleteAction3 extends AbstractAction {
    final TreeTableWindow owner;

    DeleteAction3(TreeTableWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (TreeTableWindow.isReadOnly(owner)) {
            return;
        }
        JTable table = TreeTableWindow.getTable(owner);
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();
        if (rows.length == 0) {
            return;
        }
        // The tree column counts as chosen when no column is selected or the first selected one
        // maps to model column 0.
        boolean treeColumn = columns.length == 0 || table.convertColumnIndexToModel(columns[0]) == 0;
        if (treeColumn) {
            EditableTreeTableModel model = TreeTableWindow.getTableModel(owner);
            // All rows are resolved to nodes first, so every lookup uses the rows as selected,
            // before any removal can change the tree.
            ValueTreeNode[] nodes = new ValueTreeNode[rows.length];
            for (int i = 0; i < rows.length; i++) {
                nodes[i] = model.nodeAtRow(rows[i]);
            }
            for (ValueTreeNode node : nodes) {
                if (node != null && (node.getKind() == 3 || node.getKind() == 6)) {
                    TreeTableWindow.callHandleNodeRemoval(owner, node);
                }
            }
            owner.markChanged();
            return;
        }
        CellAccessor accessor = TreeTableWindow.getCellAccessor(owner);
        for (int row : rows) {
            for (int column : columns) {
                int modelColumn = table.convertColumnIndexToModel(column);
                if (modelColumn > 0) {
                    accessor.setValue(null, row, modelColumn);
                }
            }
        }
        owner.markChanged();
        // columns[0] exists here, because an empty column selection takes the tree branch; the
        // first selected cell gets the focus back.
        table.changeSelection(rows[0], columns[0], false, false);
    }

    private static final String label = "delete";
}
