/*
 * Sorts the record table by the header column under a mouse press and repaints the header; a press
 * outside any column, where getColumnIndexAtX gives -1, is ignored.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickHandler2 extends MouseAdapter {

  @Override
  public void mousePressed(MouseEvent ev) {
    int c = RecordPanel.getTable(owner).getColumnModel().getColumnIndexAtX(ev.getX());
    if (c < 0) {
      return;
    }
    RecordPanel.getModel(owner).sortByColumn(c);
    RecordPanel.getTable(owner).getTableHeader().repaint();
  }

  private HeaderClickHandler2(RecordPanel panel) {

    this.owner = panel;
  }

  HeaderClickHandler2(RecordPanel panel, AccessMarker access) {
    this(panel);
  }

  final RecordPanel owner;

}
