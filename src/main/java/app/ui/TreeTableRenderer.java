/*
 * Uses a JTree as the renderer for a table column, so each table row paints the matching tree row.
 * The renderer keeps its own row selection in a bit set and copies it into both the table and the
 * tree; clicks forwarded by the table update that set, and a double click also toggles expansion.
 * Painting shifts the tree so that only the current row shows in the cell.
 */
package app.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeTableRenderer extends JTree implements TableCellRenderer {

	/**
	 * row is set per cell before painting; rowHeight mirrors setRowHeight for layout and painting;
	 * anchorRow is the row a shift click extends from, -1 until the first click.
	 */
	private int row, rowHeight, anchorRow;
	private BitSet selectedRows;

	public TreeTableRenderer(DefaultMutableTreeNode root) {
		super(root);
		selectedRows = new BitSet();
		anchorRow = (- 1);
	}

	/**
	 * Returns true only when a click count other than 1 toggled expansion, so the caller knows the
	 * tree rows changed.
	 */
	public boolean handleClick(MouseEvent evt, JTable table, int row) {
		int ct = evt.getClickCount();
		if (ct != 1) {
			selectedRows.clear();
			selectedRows.set(row);
			applySelection(table, selectedRows);
			if (isExpanded(row)) {
				collapseRow(row);
				return true;
			} 
			expandRow(row);
			return true;
		} 
		boolean ctl = evt.isControlDown(),
				shift = evt.isShiftDown();
		if (ctl) {
			if (selectedRows.get(row)) {
				selectedRows.clear(row);
				applySelection(table, selectedRows);
				anchorRow = row;
				return false;
			} 
			selectedRows.set(row);
			applySelection(table, selectedRows);
			anchorRow = row;
			return false;
		} 
		if (shift) {
			selectedRows.clear();
			if (anchorRow < 0) {
				selectedRows.set(row);
				applySelection(table, selectedRows);
				anchorRow = row;
				return false;
			} 
			if (anchorRow < row) {
				// With anchor 2 and a click on row 5, the cleared set flips to rows 2 to 5.
				selectedRows.flip(anchorRow, row + 1);
				applySelection(table, selectedRows);
				anchorRow = row;
				return false;
			} 
			// With anchor 5 and a click on row 2 this also selects rows 2 to 5.
			selectedRows.flip(row, anchorRow + 1);
		} else {
			selectedRows.clear();
			selectedRows.set(row);
		} 
		applySelection(table, selectedRows);
		anchorRow = row;
		return false;	 
	}

	public void selectRow(JTable table, int row) {
		selectedRows.clear();
		selectedRows.set(row);
		applySelection(table, selectedRows);
		anchorRow = row;
	}

	private void applySelection(JTable table, BitSet set) {
		table.clearSelection();
		clearSelection();
		// nextSetBit returns -1 after the last set bit, which ends the loop.
		for (int index = (- 1); ; ) {
			index = set.nextSetBit(index + 1);
			if (index < 0) {
				break;
			} 
			table.addRowSelectionInterval(index, index);
			addSelectionRow(index);
		} 
		table.repaint();
	}

	@Override
	public void setRowHeight(int height) {
		rowHeight = height;
		super.setRowHeight(height);
	}

	/**
	 * The tree is always laid out one row high at y 0, whatever the table asks for.
	 */
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, 0, width, rowHeight);
	}

	@Override
	public void paint(Graphics gx) {
		// Fills the cell with a colour chosen by row parity, then shifts up by row * rowHeight so
		// the current tree row lands in the cell.
		gx.setColor(Messages.colors[row & 1]);
		Rectangle rct = getBounds();
		gx.fillRect(0, 0, rct.width, rct.height);
		gx.translate(0, - row * rowHeight);
		super.paint(gx);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj,
			boolean selected, boolean focus, int row, int col) {
		// The same component is returned for every cell; only row changes.
		this.row = row;
		return this;
	}

	/**
	 * These overrides ignore layout and repaint requests because the table paints the renderer
	 * directly; applySelection repaints through the table instead.
	 */
	@Override
	public void invalidate() {
	}

	@Override
	public void validate() {
	}

	@Override
	public void revalidate() {
	}

	@Override
	public void repaint(long l, int i, int j, int  k, int l1) {
	}

	@Override
	public void repaint(Rectangle rect) {
	}

	@Override
	public void repaint() {
	}
}
