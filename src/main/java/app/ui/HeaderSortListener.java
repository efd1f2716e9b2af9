package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderSortListener extends MouseAdapter {
	
	final TableView table;
	
	HeaderSortListener(TableView table) {
		this.table = table;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		int p = e.getX();
		int flag = ControlFlags.current();
		
		int column = TableView.getTable(table).getColumnModel().getColumnIndexAtX(p);
		if (column < 0) {
			return;
		}
		switch (column) {
			case 0:
				TableView.getModel(table).resetSort();
				TableView.getModel(table).fireTableDataChanged();
				if (flag == 0) {
					return;
				}
		}
		TableView.getModel(table).sortByColumn(column);
		TableView.getHeader(table).repaint();
	}
}
