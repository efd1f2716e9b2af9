/*
 * Handles mouse presses on a table header. The press's x position is resolved to a model column,
 * and that column selects the action: toggling all rows on the header model's toggle column,
 * sorting (left button) or adding a further sort key (right button) where the column has a sort
 * key, and toggling a filter in the panel's context where it has a filter key. The header model
 * then fires a data-changed event.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class HeaderMouseHandler2 extends MouseAdapter
{
	final HeaderTablePanel table;

	HeaderMouseHandler2(HeaderTablePanel table)
	{
		this.table = table;
	}

	public void mousePressed(MouseEvent e)
	{
		int[] oCol = BasePanel3.getSharedSlots();

		// The view column under the cursor is converted to a model index, so a reordered header
		// still maps to the right sort and filter keys.
		int colIdx = this.table.getHeaderColumnModel(this.table).getColumnIndexAtX(e.getX());
		int modelIdx = this.table.getTable(this.table).convertColumnIndexToModel(colIdx);
		// every path ends by refreshing the model
		update:
		{
			// When the shared slots are null, the block ends after toggleAll; otherwise the sort
			// and filter checks below also run for the same column.
			if (modelIdx == this.table.getHeaderModel(this.table).toggleColumn)
			{
				this.table.getHeaderModel(this.table).toggleAll();
				if (oCol == null) {
					break update;
				}
			}
			if (this.table.getHeaderModel(this.table).getSortKey(modelIdx) != null)
			{
				if (SwingUtilities.isLeftMouseButton(e))
				{
					this.table.getHeaderModel(this.table).sortBy(this.table.getHeaderModel(this.table).getSortKey(modelIdx));
					this.table.getTable(this.table).getTableHeader().repaint();
					this.table.getTable(this.table).repaint();
					// The selection is restored by its key only when one exists, since sorting can
					// move the selected row.
					if (this.table.getSelection(this.table) == null) {
						break update;
					}
					this.table.restoreSelection(this.table, this.table.getSelectionKey(this.table));

					if (oCol == null) {
						break update;
					}
				}
				// Any button other than the right one ends here, so after a left-click sort only a
				// right click could also add a sort key.
				if (!SwingUtilities.isRightMouseButton(e)) {
					break update;
				}
				this.table.getHeaderModel(this.table).addSortBy(this.table.getHeaderModel(this.table).getSortKey(modelIdx));
				this.table.getTable(this.table).repaint();
				this.table.getTable(this.table).getTableHeader().repaint();
				if (oCol == null) {
					break update;
				}
			}
			if (this.table.getHeaderModel(this.table).getFilterKey(modelIdx) != null)
			{
				this.table.getContext(this.table).getFilters().toggle(this.table.getHeaderModel(this.table).getFilterKey(modelIdx));
				this.table.getTable(this.table).repaint();
				this.table.getTable(this.table).getTableHeader().repaint();
			}
		}
		this.table.getHeaderModel(this.table).fireTableDataChanged();
	}
}
