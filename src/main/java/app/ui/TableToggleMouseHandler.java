/*
 * Handles presses on a table whose model column 0 acts as a toggle. A press selects the row under
 * it and stores the event, row and columns in fields. For column 0 a left press is handed to the
 * primary or secondary tree depending on the mode box. When a tree reports a change, both the
 * primary and secondary models are refreshed. As a Callback, onResult with type 0 refreshes this
 * table's own model.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

class TableToggleMouseHandler extends MouseAdapter implements Callback {

  @Override
  public void mousePressed(MouseEvent ev) {
    this.lastEvent = ev;
    Point p3 = ev.getPoint();

    // rowAtPoint gives -1 below the last row, and then nothing is selected or toggled.
    row = table.rowAtPoint(p3);

    if (row < 0) {
      return;
    }

    table.setRowSelectionInterval(row, row);

    int tmpColumn = table.columnAtPoint(p3);
    column = tmpColumn;

    //Let's deal with selection state of the entry
    modelColumn = table.convertColumnIndexToModel(column);

    if (modelColumn == 0) {
      toggleCell();
    }
  }

  private void toggleCell() {

    boolean toggle;
    Messages[] context = Item.getContext();
    if (SwingUtilities.isLeftMouseButton(lastEvent)) {

      int index = TableView.modeBox(owner).getSelectedIndex();
      // With mode 0 the primary tree is asked first, and handling stops there if it reports no
      // change. If it does report a change and the context is null, handling also ends. Otherwise,
      // and for every other mode, the secondary tree is asked.
      if (index == 0) {
        toggle = TableView.primaryTree(owner).handleClick(lastEvent, table, row);
        if (!toggle) {
          return;
        }
        TableView.primaryModel(owner).fireTableDataChanged();
        TableView.secondaryModel(owner).fireTableDataChanged();
        if (context == null) {
          return;
        }
      }
      toggle = TableView.secondaryTree(owner).handleClick(lastEvent, table, row);

      if (toggle) {
        TableView.primaryModel(owner).fireTableDataChanged();
        TableView.secondaryModel(owner).fireTableDataChanged();
      }
    }
  }

  TableToggleMouseHandler(TableView view, JTable table) {

    this.owner = view;

    this.table = table;
    // The table's model must be an AbstractTableModel; any other model makes this cast throw
    // ClassCastException during construction.
    model = (AbstractTableModel) table.getModel();
  }

  //Callback implementation
  @Override
  public void onResult(int type) {

    if (type == 0) {
      model.fireTableDataChanged();
    }
  }

  final TableView owner;
  private final JTable table;
  private final AbstractTableModel model;
  private MouseEvent lastEvent;
  private int row;
  private int column;
  private int modelColumn;
}
