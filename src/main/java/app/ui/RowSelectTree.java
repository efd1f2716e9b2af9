/*
 * Renders a JTree inside a JTable column one table row at a time and keeps the row selection of
 * both components in step. getTableCellRendererComponent records which row is being painted,
 * setBounds sizes the tree to one row at y 0, and paint shifts drawing upward so that row of the
 * full tree lands in the cell. handleClick and selectRow edit a BitSet of selected rows plus an
 * anchor row, and applySelection copies that BitSet into the table and the tree.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class RowSelectTree extends SelectableTree2 implements TableCellRenderer
{
    /**
     * Cached for setBounds and paint; only setRowHeight sets it, so it stays 0 until that is
     * called.
     */
    private int rowHeight;
    private BitSet selectedRows = new BitSet();
    private int renderRow;
    /**
     * Row of the last click or selectRow; -1 means no anchor, so a shift-click then selects just
     * the clicked row.
     */
    private int anchorRow = -1;

    public RowSelectTree(AppContext project, DefaultMutableTreeNode root)
    {
        super(project, root);
    }

    /**
     * Single clicks return false; any other click count selects only the row, toggles its
     * expansion and returns true.
     */
    public boolean handleClick(MouseEvent event, JTable table, int row)
    {
        String local = SelectableTree2.getSessionTag();
        if (event.getClickCount() == 1)
        {
            // Ctrl-click toggles just this row's bit, keeps the rest of the selection and moves
            // the anchor here.
            if (event.isControlDown())
            {
                if (selectedRows.get(row))
                {
                    selectedRows.clear(row);
                    if (local == null)
                    {
                        applySelection(table, selectedRows);
                        anchorRow = row;
                        return false;
                    }
                }
                selectedRows.set(row);
                if (local == null)
                {
                    applySelection(table, selectedRows);
                    anchorRow = row;
                    return false;
                }
            }
            if (event.isShiftDown())
            {
                selectedRows.clear();
                if (anchorRow < 0)
                {
                    selectedRows.set(row);
                    if (local == null)
                    {
                        applySelection(table, selectedRows);
                        anchorRow = row;
                        return false;
                    }
                }
                // With anchor 2, shift-click on row 5 flips bits 2 to 5 of the cleared set,
                // selecting rows 2 through 5; clicking row 1 instead reaches the next flip and
                // selects rows 1 and 2. The clicked row then becomes the anchor.
                if (anchorRow < row)
                {
                    selectedRows.flip(anchorRow, row + 1);
                    if (local == null)
                    {
                        applySelection(table, selectedRows);
                        anchorRow = row;
                        return false;
                    }
                }
                selectedRows.flip(row, anchorRow + 1);
                if (local != null)
                {
                    selectedRows.clear();
                    selectedRows.set(row);
                }
            } else
            {
                selectedRows.clear();
                selectedRows.set(row);
            }

            applySelection(table, selectedRows);
            this.anchorRow = row;

            return false;
        }
        selectedRows.clear();
        selectedRows.set(row);

        applySelection(table, selectedRows);
        if (isExpanded(row))
        {
            collapseRow(row);
            if (local == null)
                return true;
        }
        expandRow(row);
        return true;
    }

    public void selectRow(JTable table, int row)
    {
        selectedRows.clear();
        selectedRows.set(row);
        applySelection(table, selectedRows);
        this.anchorRow = row;
    }

    private void applySelection(JTable table, BitSet selection)
    {
        String local = SelectableTree2.getSessionTag();
        // Both selections are cleared first so rows dropped from the BitSet become deselected too.
        table.clearSelection();
        this.clearSelection();

        int count = -1;
        do
        {
            count = selection.nextSetBit(count + 1);
            if (count < 0 && local != null)
            {
                break;
            }

            if (count < 0 && local == null)
                break;
            table.addRowSelectionInterval(count, count);
            addSelectionRow(count);
        } while (local == null);
        table.repaint();
    }

    @Override
    public void setRowHeight(int rowHeight)
    {
        this.rowHeight = rowHeight;
        super.setRowHeight(rowHeight);
    }

    @Override
    public void setBounds(int x, int y, int w, int h)
    {
        super.setBounds(x, 0, w, rowHeight);
    }

    @Override
    public void paint(Graphics gr)
    {
        gr.setColor(Messages.rowColors[renderRow & 1]);
        Rectangle r = getBounds();
        gr.fillRect(0, 0, r.width, r.height);
        // Moving the origin up by renderRow * rowHeight, such as 60 pixels for row 3 at height 20,
        // puts that tree row at the top of the one-row bounds.
        gr.translate(0, -renderRow * rowHeight);
        super.paint(gr);
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column)
    {
        renderRow = row;
        return this;
    }
}
