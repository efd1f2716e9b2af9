/*
 * Table model over a list of PathNode rows taken from the view tools for one category when the
 * model is built. Column 0 shows a formatted context and root-config label, column 1 the stats-A
 * text, and each later column describes the node for one Record from the command binder's
 * ColumnSet. setCell and setCellForMatching first give the optional UndoHistory an action holding
 * the old value and then write the new one. undo and redo replay that history and refresh the
 * table. sortByColumn reorders the shared row list in place, so row indexes change after each
 * sort.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class SortableRowTableModel extends AbstractTableModel {

	private static final int[] MASK = { 104, 105, 54, 34, 94, 120, 17 };
	private static final String[] TEXTS;

	static {
		// packed string table: two blocks of length-prefixed, xor-masked entries
		String[] texts = new String[4];
		// Each entry is its text followed by one char giving the next entry's length. Every block
		// has its own first length and key, and decoded entries fill texts in order across both
		// blocks.
		int count = 0;
		String[] blocks = { "", "" };
		int[] firstLengths = { 5, 6 };
		int[] keys = { 56, 77 };
		for (int b = 0; b < blocks.length; b++) {
			String block = blocks[b];
			int len = firstLengths[b];
			int pos = -1;
			while (true) {
				pos++;
				if (block.isEmpty()) break;
				texts[count++] = unmask(block.substring(pos, pos + len), keys[b]);
				pos += len;
				if (pos >= block.length())
					break;
				len = block.charAt(pos);
			}
		}
		TEXTS = texts;
	}

	/**
	 * Each char is XORed with the key XORed with MASK[i % 7], so the mask repeats every seven
	 * chars.
	 */
	private static String unmask(String s, int key) {
		char[] chars = s.toCharArray();
		int i = 0;
		do {
			chars[i] ^= (char) (key ^ MASK[i % 7]);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	/**
	 * Header names for the two fixed columns, looked up through Messages; getColumnName uses this
	 * array only for columns 0 and 1, where columnAt gives null.
	 */
	private final String[] columnNames = new String[] { Messages.getText(TEXTS[1]), Messages.getText(TEXTS[0]) };
	private final List<PathNode> rows;
	private final ColumnSet columns;
	private final int columnCount;
	private final boolean supported = Edition.isUnverified();
	private UndoHistory listener;

	/**
	 * The node references go into this model's own list, so nodes the view tools add later are not
	 * shown until a new model is built.
	 */
	SortableRowTableModel(AppContext project, Category2 category) {
		super();
		this.columns = project.getCommandBinder();
		this.columnCount = columns.getAttributes().size();
		CellFormatter2 tm = project.getViewTools();
		this.rows = new ArrayList<PathNode>();
		for (PathNode node : tm.nodesFor(category)) {
			rows.add(node);
		}
	}

	@Override
	public int getColumnCount() {
		return 2 + columnCount;
	}

	@Override
	public Class getColumnClass(int col) {
		return String.class;
	}

	@Override
	public String getColumnName(int col) {
		return columnAt(col) != null ? columnAt(col).getName() : columnNames[col];
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		try {
			PathNode rowObject = rows.get(row);
			if (rowObject == null)
				return null;

			// Column 0 formats TEXTS[3] with the context name and root config name, column 1 is
			// the stats-A text, and every column from 2 on asks the node to describe itself for
			// columnAt(col).
			return col == 0 ? String.format(TEXTS[3], rowObject.getContext().getName(), rowObject.getRootConfig().getName())
					: col == 1 ? rowObject.getStatsA().toString() : rowObject.describe(columnAt(col));
		} catch (Exception ex) {
			// Any failure while building a cell is logged, and the cell shows an empty string
			// instead of throwing into Swing.
			DebugLog.logException(ex, TEXTS[2]);
		}
		return "";
	}

	/**
	 * Columns 0 and 1 have no Record; column c from 2 on maps to columns.get(c - 2), e.g. column 5
	 * to columns.get(3).
	 */
	public Record columnAt(int col) {
		return col < 2 ? null : columns.get((col - 2));
	}

	public void setListener(UndoHistory listener) {
		this.listener = listener;
	}

	/**
	 * setListener must have been called first; the data-changed event makes the table re-read
	 * cells the history has changed.
	 */
	public void undo() {
		listener.undo();
		this.fireTableDataChanged();
	}

	public void redo() {
		listener.redo();
		this.fireTableDataChanged();
	}

	public PathNode rowAt(int row) {
		return rows.get(row);
	}

	/**
	 * The action captures the current count before putCount overwrites it, so undo can restore it;
	 * with no listener the change has no history.
	 */
	void setCell(PathNode nodeAt, Record c, Value ref) {
		// record actions
		if (listener != null)
			listener.add(new AdmPairAction(this, nodeAt, c, nodeAt.getCount(c), ref));

		// set value
		nodeAt.putCount(c, ref);
	}

	/**
	 * With matchAll every row changes; otherwise only rows whose stats-B equals that of nodeAt
	 * change, nodeAt included. Each changed row records two actions, for rate and for score,
	 * holding values read before the writes.
	 */
	void setCellForMatching(PathNode nodeAt, boolean matchAll, Record c, Value rate, Value g) {
		ItemPath s = nodeAt.getStatsB();
		for (PathNode ui : rows) {
			boolean match = matchAll ? true : ui.getStatsB().equals(s);
			if (match) {
				// record actions
				if (listener != null)
					listener.add(new AdrPairAction(this, ui, c, ui.getRate(c), rate));
				if (listener != null)
					listener.add(new AegPairAction(this, ui, c, ui.getScore(c), g));
				// set value
				ui.putRate(c, rate);
				ui.putScore(c, g);
			}
		}
	}

	public void sortByColumn(int column) {
		if (column == 0) {
			sortByName();
		} else if (column == 1) {
			sortByValue();
		} else
			sortRows(columnAt(column));
		this.fireTableDataChanged();
	}

	private void sortByName() {
		Collections.sort(rows, new NameComparator(this));
	}

	private void sortByValue() {
		Collections.sort(rows, new KeyComparator(this));
	}

	private void sortRows(Record c) {
		// sort from highest to lowest key (rate + score - count):
		int[] keys = new int[rows.size()];
		for (int i = 0; i < keys.length; i++) {
			PathNode ui = rows.get(i);
			Value o = ui.resolveCount(c);
			int k = o.getValue();
			// Missing parts count as 0 and unlimited ones as 1000000. Rate 3, score 2, count 4
			// gives 3 + 2 - 4 = 1, and an unlimited rate with score 0 and count 4 gives 999996.
			if (o.isMissing())
				k = 0;
			if (o.isUnlimited())
				k = 1000000;
			Value ar = ui.resolveRate(c);
			int ak = ar.getValue();
			if (ar.isMissing())
				ak = 0;
			if (ar.isUnlimited())
				ak = 1000000;
			Value ag = ui.resolveScore(c);
			int gk = ag.getValue();
			if (ag.isMissing())
				gk = 0;
			if (ag.isUnlimited())
				gk = 1000000;
			keys[i] = ak + gk - k;
		}

		boolean swp = true;
		// bubble sort, swapping keys and list entries in parallel:
		while (swp) {
			swp = false;
			for (int i = 0; i < keys.length - 1; i++) {
				int a = keys[i];
				int b = keys[i + 1];
				// Only a strictly smaller key moves down, so equal keys keep their order, and
				// passes repeat until none swaps. Moving the node along with its key keeps rows
				// and keys aligned.
				if (a < b) {
					swp = true;
					keys[i] = b;
					keys[i + 1] = a;
					PathNode moved = rows.remove(i);
					rows.add(i + 1, moved);
				}
			}
		}
	}
}
