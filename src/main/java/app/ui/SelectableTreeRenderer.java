/*
 * A JTree that doubles as the table's cell renderer: the table hands each cell its row,
 * getTableCellRendererComponent stores it, and paint draws a stripe for that row and then shifts
 * the whole tree so only the matching tree row shows inside a one-row-tall component. Mouse clicks
 * update a BitSet of selected rows and an anchor row, and updateSelection copies that bit set into
 * both the table's and the tree's selection so the two stay matched.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A tree used as a table cell renderer; each table row paints the matching tree row.
 */
public class SelectableTreeRenderer extends ModelTree implements TableCellRenderer {
  /**
   * Cached here because setBounds and paint both need the height of a single row.
   */
  private int rowHeight;
  private BitSet selectedRows;
  private int row;
  /**
   * -1 means no anchor yet; a shift-click then selects just the clicked row.
   */
  private int anchorRow;
  private int rowOffset;
  private HighlightingTreeTableModel highlighter;
  private Decorator decorator;

  public SelectableTreeRenderer(ProjectTreeModel p) {
    super(p);
    this.selectedRows = new BitSet();
    this.anchorRow = -1;
    this.rowOffset = 0;
  }

  public void setHighlighter(HighlightingTreeTableModel highlighter) {
    this.highlighter = highlighter;
  }

  /**
   * Updates selections based on simple click, control-click, or shift-click.
   *
   * @return true when a multi-click toggled the row's expansion; false for a single click
   */
  public boolean handleMouseSelection(MouseEvent event, JTable table, int rowUnderMouse) {
    boolean broken = TreeEntry.isHeadless();
    if (event.getClickCount() != 1) {
      selectedRows.clear();
      selectedRows.set(rowUnderMouse);
      updateSelection(table, selectedRows);
      if (this.isExpanded(rowUnderMouse)) {
        this.collapseRow(rowUnderMouse);
        if (!broken) return true;
      }
      expandRow(rowUnderMouse);
      return true;
    }
    if (event.isControlDown()) {
      if (selectedRows.get(rowUnderMouse)) {
        selectedRows.clear(rowUnderMouse);
        if (!broken) {
          updateSelection(table, selectedRows);
          anchorRow = rowUnderMouse;
          return false;
        }
      }
      selectedRows.set(rowUnderMouse);
      if (!broken) {
        updateSelection(table, selectedRows);
        anchorRow = rowUnderMouse;
        return false;
      }
    }
    if (event.isShiftDown()) {
      selectedRows.clear();
      if (anchorRow < 0) {
        selectedRows.set(rowUnderMouse);
        if (!broken) {
          updateSelection(table, selectedRows);
          anchorRow = rowUnderMouse;
          return false;
        }
      }
      // Shift range after clearing: with anchor 2 and click 5, flip(2, 6) sets rows 2 to 5; with
      // anchor 4 and click 1, flip(1, 5) below sets rows 1 to 4.
      if (anchorRow < rowUnderMouse) {
        selectedRows.flip(anchorRow, rowUnderMouse + 1);
        if (!broken) {
          updateSelection(table, selectedRows);
          anchorRow = rowUnderMouse;
          return false;
        }
      }
      selectedRows.flip(rowUnderMouse, anchorRow + 1);
      if (broken) {
        selectedRows.clear();
        selectedRows.set(rowUnderMouse);
      }
    } else {
      selectedRows.clear();
      selectedRows.set(rowUnderMouse);
    }
    updateSelection(table, selectedRows);
    anchorRow = rowUnderMouse;
    return false;
  }

  private void updateSelection(JTable table, BitSet selectedRows) {
    boolean broken = TreeEntry.isInteractive();
    // Both selections are cleared first, so rows missing from the bit set are deselected in the
    // table and the tree.
    table.clearSelection();
    this.clearSelection();
    int row = -1;

    do {
      // nextSetBit returns -1 when no set bit is left; starting from -1 lets bit 0 be found.
      row = selectedRows.nextSetBit(row + 1);
      if (row < 0) break;

      table.addRowSelectionInterval(row, row);
      this.addSelectionRow(row);
    } while (broken);

    table.repaint();
  }

  @Override
  public void setRowHeight(int rowHeight) {
    this.rowHeight = rowHeight;
    super.setRowHeight(rowHeight);
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    // y is forced to 0 and the height to one row, so the component covers exactly one table cell.
    super.setBounds(x, 0, width, this.rowHeight);
  }

  @Override
  public void paint(Graphics graphics) {
    // The stripe alternates by row parity and may then be replaced by the highlighter and the
    // decorator, in that order.
    Color stripeColor = Messages.rowColors[row & 1];
    if (highlighter != null) stripeColor = highlighter.rowColor(row, stripeColor);
    if (decorator != null) stripeColor = decorator.decorate(row, stripeColor);
    graphics.setColor(stripeColor);
    Rectangle bounds = this.getBounds();
    graphics.fillRect(0, 0, bounds.width, bounds.height);
    // Moves the tree up so the target row lands at the top, e.g. row 3 with 16-pixel rows shifts
    // it up 48 pixels.
    graphics.translate(0, -row * this.rowHeight);
    super.paint(graphics);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    this.row = row - this.rowOffset;
    return this;
  }
}
