/*
 * Handles right-clicks on a TablePanel's table. It selects the clicked cell, and when the row
 * holds a NodeData of type AZ it builds a report from that node's cell view map and the panel's
 * record and shows it in a details dialog titled from TITLE_KEY. Other buttons, clicks outside any
 * row and other node types only end early, and failures are printed rather than thrown.
 */
package app.ui;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class TablePopupListener extends MouseAdapter {

	private static final String TITLE_KEY;

	static {
		// xor-encoded message key
		char[] chars = "".toCharArray();
		int[] masks = { 12, 91, 1, 7, 42, 16, 104 };
		int j = 0;
		if (chars.length > 0) do {
			chars[j] ^= 87 ^ masks[j % 7];
		} while (++j < chars.length);
		TITLE_KEY = new String(chars).intern();
	}

	/**
	 * Set on each right-click over a row; selectedColumn is in model coordinates while the
	 * selection uses the view column.
	 */
	private int selectedRow;
	private int selectedColumn;
	final TablePanel table;

	TablePopupListener(TablePanel table) {
		super();
		this.table = table;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Point p = e.getPoint();

		if (!SwingUtilities.isRightMouseButton(e)) {
			return;
		}

		selectedRow = TablePanel.getTable(table).rowAtPoint(p);
		// rowAtPoint returns -1 below the last row, so such clicks leave the selection alone.
		if (selectedRow < 0) {
			return;
		}

		int column = TablePanel.getTable(table).columnAtPoint(p);
		selectedColumn = TablePanel.getTable(table).convertColumnIndexToModel(column);

		TablePanel.getTable(table).changeSelection(selectedRow, column, false, false);

		Object item = TablePanel.getModel(table).getRowValue(selectedRow);

		try {
			// A row value that is not NodeData throws ClassCastException, caught and printed like
			// any failure while building or showing the report.
			NodeData asset = (NodeData) item;

			if (asset.type != NodeType.AZ) {
				return;
			}

			CellState cell = asset.getCell();
			AppContext model = TablePanel.getContext(table).getContext();

			ViewMap map = model.getViewTools().mapFor(cell);

			String details = ReportBuilder.buildReport(map,
					TablePanel.getRecord(table));

			Window owner = WindowManager.currentWindow(model);
			String title = Messages.getString(TITLE_KEY);
			MessageDialogs.showDetailsDialog(owner, title, details, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
