/*
 * Handles presses on a tree-table header. The press x is mapped to a view column and then to a
 * model column. A press on the key column resets the model. A left press makes the column under it
 * the primary key, and a right press makes it the secondary key, with the header and table
 * repainted afterward.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ColumnHeaderHandler extends MouseAdapter {

  @Override
  public void mousePressed(MouseEvent ev) {

    int c = ev.getX();
    Messages[] context = Item.getContext();
    int viewIndex;
    int modelIndex;

    viewIndex = TreeTablePanel.getColumnModel(owner).getColumnIndexAtX(c);
    modelIndex = TreeTablePanel.getTable(owner).convertColumnIndexToModel(viewIndex);

    // The reset and full refresh happen for either mouse button, before the button-specific
    // handling.
    if (modelIndex == TreeTablePanel.getTableModel(owner).keyColumn) {
      TreeTablePanel.getTableModel(owner).reset();

      TreeTablePanel.getTableModel(owner).fireTableDataChanged();
    }

    if (SwingUtilities.isLeftMouseButton(ev)) {

      if (TreeTablePanel.getTableModel(owner).getColumnAt(modelIndex) == null) {
        return;
      }
      if (viewIndex > TreeTablePanel.getColumnModel(owner).getColumnCount() - 1) {
        return;
      }
      TreeTablePanel.getTableModel(owner).choosePrimaryKey(TreeTablePanel.getTableModel(owner).getColumnAt(modelIndex));
      TreeTablePanel.getTable(owner).getTableHeader().repaint();
      TreeTablePanel.getTable(owner).repaint();
      if (context == null) {
        return;
      }
    }

    if (SwingUtilities.isRightMouseButton(ev)) {

      if (TreeTablePanel.getTableModel(owner).getColumnAt(modelIndex) == null) {
        // Unlike the left-button branch, a column with no entry does not end handling; its index
        // becomes -1 and the lookup is made with that.
        modelIndex = -1;
      }
      TreeTablePanel.getTableModel(owner).chooseSecondaryKey(TreeTablePanel.getTableModel(owner).getColumnAt(modelIndex));
      TreeTablePanel.getTable(owner).repaint();
      TreeTablePanel.getTable(owner).getTableHeader().repaint();
    }

  }
  private ColumnHeaderHandler(TreeTablePanel panel) {

    this.owner = panel;
  }

  ColumnHeaderHandler(TreeTablePanel panel, ColumnPanelAccess access) {
    this(panel);
  }

  final TreeTablePanel owner;

}
