package app.ui;

import javax.swing.JTable;

/** Removes table columns after resolving view indexes. */
public  class TableColumnRemover {
	/** Removes a table column from the view model. */
	public static void removeColumnAt(JTable table, int colm){
		int view = table.convertColumnIndexToView(colm);
		table.removeColumn(table.getColumnModel().getColumn(view));
	}
}
