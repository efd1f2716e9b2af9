/*
 * Turns a mouse press on a record table cell into an edit dialog. mousePressed stores the clicked
 * view row and model column in fields and selects that row; editCell then reads the count, rate
 * and score for that row's node and that column's record and shows them in an EditDialogPanel.
 * Only when the user confirms and the app allows editing does it start a new history group, write
 * the edited values back and refresh the table. Exceptions other than IllegalArgumentException are
 * logged rather than propagated.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class CellEditHandler extends MouseAdapter {

  @Override
  public void mousePressed(MouseEvent ev) {
    Point p3 = ev.getPoint();

    row = RecordPanel.getTable(owner).rowAtPoint(p3);

    // rowAtPoint returns -1 when the press falls below the last row, so nothing is selected or
    // edited.
    if (row < 0) {
      return;
    }

    RecordPanel.getTable(owner).setRowSelectionInterval(row, row);

    int tmpColumn = RecordPanel.getTable(owner).columnAtPoint(p3);
    // The model index is needed because columnAt on the model works in model order, which can
    // differ from view order once columns are moved.
    column = RecordPanel.getTable(owner).convertColumnIndexToModel(tmpColumn);

    editCell();
  }

  private void editCell() {
    try {
      Record record = RecordPanel.getModel(owner).columnAt(column);
      // A column that maps to no record is not editable, so the press is ignored.
      if (record == null) {
        return;
      }
      PathNode node = RecordPanel.getModel(owner).rowAt(row);
      Value count = node.getCount(record);
      Value rate = node.getRate(record);
      Value score = node.getScore(record);

      EditDialogPanel panel = new EditDialogPanel(
        owner,
        node,
        record,
        count,
        rate,
        score);

      String title = node.toString();

      int state = JOptionPane.showConfirmDialog(
        RecordPanel.getParentComponent(owner),
        panel,
        title,
        JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE,
        Edition.getIcon());

      if (state != JOptionPane.OK_OPTION) {
        return;
      }

      // This is checked only after the dialog closes, so a cancelled or refused edit leaves the
      // model and the history untouched.
      if (!AppContext.isEditAllowed(RecordPanel.getApp(owner))) {
        return;
      }

      try {
        // The new group is opened before both cell writes below, so they fall under the same
        // group.
        if (RecordPanel.getHistory(owner) != null) {
          RecordPanel.getHistory(owner).newGroup();
        }
      } catch (IllegalArgumentException __e) {
        throw passThrough(__e);
      }

      //count
      RecordPanel.getModel(owner).setCell(node, record, panel.getCount());
      RecordPanel.getModel(owner).setCellForMatching(
        node,
        panel.getExtra(),
        record,
        panel.getRate(),
        panel.getScore());

      RecordPanel.getModel(owner).fireTableDataChanged();
    } catch (IllegalArgumentException e) {

    } catch(Exception e) {
      Log.logException(e);
    }
  }

  private CellEditHandler(RecordPanel panel) {

    this.owner = panel;
  }

  CellEditHandler(RecordPanel panel, AccessMarker access) {
    this(panel);
  }

  final RecordPanel owner;
  private int row;
  private int column;

  private static IllegalArgumentException passThrough(IllegalArgumentException e) {
    return e;
  }
}
