/*
 * Handles presses on the results table header. A press on column 0 toggles select-all on the model
 * and refreshes it. A press on any other column sorts the model by that column and repaints the
 * header.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderSortListener extends MouseAdapter {
	
	final ResultPanel table;
	
	HeaderSortListener(ResultPanel table) {
		this.table = table;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int p = e.getX();
		int flag = ControlFlags.current();
		
		int column = ResultPanel.tableOf(table).getColumnModel().getColumnIndexAtX(p);
		if (column < 0) {
			return;
		}
		switch (column) {
			case 0:
				ResultPanel.modelOf(table).toggleSelectAll();
				ResultPanel.modelOf(table).fireTableDataChanged();
				// When the flag is nonzero, a column 0 press falls through the switch and also
				// sorts by column 0.
				if (flag == 0) {
					return;
				}
		}
		ResultPanel.modelOf(table).applySortMode(column);
		ResultPanel.tableOf(table).getTableHeader().repaint();
	}
}
