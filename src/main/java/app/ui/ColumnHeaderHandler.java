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

    viewIndex = ColumnPanel.getColumnModel(owner).getColumnIndexAtX(c);
    modelIndex = ColumnPanel.getTable(owner).convertColumnIndexToModel(viewIndex);

    if (modelIndex == ColumnPanel.getModel(owner).keyColumn) {
      ColumnPanel.getModel(owner).reset();

      ColumnPanel.getModel(owner).fireTableDataChanged();
    }

    if (SwingUtilities.isLeftMouseButton(ev)) {

      if (ColumnPanel.getModel(owner).getColumnAt(modelIndex) == null) {
        return;
      }
      if (viewIndex > ColumnPanel.getColumnModel(owner).getColumnCount() - 1) {
        return;
      }
      ColumnPanel.getModel(owner).addColumn(ColumnPanel.getModel(owner).getColumnAt(modelIndex));
      ColumnPanel.getTable(owner).getTableHeader().repaint();
      ColumnPanel.getTable(owner).repaint();
      if (context == null) {
        return;
      }
    }

    if (SwingUtilities.isRightMouseButton(ev)) {

      if (ColumnPanel.getModel(owner).getColumnAt(modelIndex) == null) {
        modelIndex = -1;
      }
      ColumnPanel.getModel(owner).removeColumn(ColumnPanel.getModel(owner).getColumnAt(modelIndex));
      ColumnPanel.getTable(owner).repaint();
      ColumnPanel.getTable(owner).getTableHeader().repaint();
    }

  }
  private ColumnHeaderHandler(ColumnPanel panel) {

    this.owner = panel;
  }

  ColumnHeaderHandler(ColumnPanel panel, ColumnPanelAccess access) {
    this(panel);
  }

  final ColumnPanel owner;

}
