/*
 * Header mouse listener for a project window's table. If the window is not restricted, a press on
 * the selection column's header clears the window's selection. It then fires a full data change so
 * the table model's rows repaint with no selection.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;

/** A {@link MouseAdapter} for header clicks */
class HeaderClickListener extends MouseAdapter {

	final TableColumnModel columnModel;
	final ProjectWindow parent;

	HeaderClickListener(ProjectWindow parent, TableColumnModel columnModel) {
		this.parent = parent;
		this.columnModel = columnModel;
	}

	@Override
	public void mousePressed(MouseEvent ev) {
		if (ProjectWindow.isRestricted(parent)) {
			return;
		}

		// getColumnIndexAtX gives -1 for a point outside every column, so such a point never
		// matches the selection column.
		int columnIndex = columnModel.getColumnIndexAtX(ev.getX());
		if (columnIndex == ColumnIds.SELECTION) {
			ProjectWindow.getSelection(parent).clear();
			ProjectWindow.getTableModel(parent).fireTableDataChanged();
		}
	}
}
