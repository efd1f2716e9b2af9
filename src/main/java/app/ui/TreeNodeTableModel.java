/*
 * Presents the rows a JTree currently shows as table rows, finding each through getPathForRow,
 * with column 0 returning the JTree itself. Tree nodes holding a PathNode show the widest Limits
 * of their children for a column, computed recursively down the subtree. PositionValuation entries
 * show a color or a span, depending on whether the context uses primary mode. No cell is editable.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeNodeTableModel extends AbstractTableModel {

	private static final int[] MASK = { 89, 118, 24, 66, 86, 92, 72 };
	private static final String[] TEXTS;

	static {
		// packed string table: length-prefixed, xor-masked entries
		String[] texts = new String[3];
		int count = 0;
		String block = "";
		int len = 9;
		int pos = -1;
		while (true) {
			if (block.isEmpty()) break;
			pos++;
			texts[count++] = unmask(block.substring(pos, pos + len), 35);
			pos += len;
			if (pos >= block.length())
				break;
			len = block.charAt(pos);
		}
		TEXTS = texts;
	}

	private static String unmask(String s, int key) {
		char[] chars = s.toCharArray();
		int i = 0;
		do {
			chars[i] ^= (char) (key ^ MASK[i % 7]);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private final String[] columnNames = new String[] { Messages.getText(TEXTS[2]), Messages.getText(TEXTS[0]) };
	private final AppContext viewModel;
	private final ColumnSet columns;
	private JTree tree;
	private final int columnCount;

	TreeNodeTableModel(JTree tree, AppContext project) {
		this.tree = tree;
		this.columns = project.getCommandBinder();
		this.viewModel = project;
		this.columnCount = columns.getAttributes().size();
	}

	@Override
	public int getColumnCount() {
		return 2 + columnCount;
	}

	@Override
	public Class getColumnClass(int col) {
		// Column 0 is typed JTree to match the tree object nodeValue returns there.
		return col == 0 ? JTree.class : String.class;
	}

	@Override
	public String getColumnName(int col) {
		return col <= 1 ? columnNames[col] : columnAt(col).getName();
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public Object getValueAt(int row, int col) {
		return nodeValue(nodeAt(row), col);
	}

	private Object nodeValue(DefaultMutableTreeNode node, int col) {
		if (col == 0)
			return tree;
		Object o = node.getUserObject();
		try {
			// Wrapped user objects are unwrapped first. Any other type, or a failure logged with
			// the object, falls through to treeValue, which gives the tree for column 0 and null
			// otherwise.
			if (o instanceof TreeItem2)
				o = ((TreeItem2) o).getValue();
			if (o instanceof PathNode)
				return aggregateValue(node, col);
			else if (o instanceof PositionValuation)
				return entryValue((PositionValuation) o, col);
		} catch (Exception ex) {
			DebugLog.logDetails(ex, TEXTS[1], null, o);
		}
		return treeValue(col);
	}

	/**
	 * Starts from Limits.EMPTY and widens it with each child's value for the same column. Values
	 * that are not Limits, such as null, are skipped, so a node without children yields
	 * Limits.EMPTY.
	 */
	private Object aggregateValue(DefaultMutableTreeNode node, int col) {
		int cnt = node.getChildCount();
		ColorLevel b = Limits.EMPTY;
		for (int i = 0; i < cnt; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			Object o = nodeValue(child, col);
			if (o instanceof Limits)
				b = Limits.widen(b, (Limits) o);
		}
		return b;
	}
	
	private Object entryValue(PositionValuation node, int col) {
		if (col == 0)
			return tree;
		Record cis = columnAt(col);
		// The same Record yields a color in primary mode and a span otherwise.
		if (viewModel.usesPrimaryMode())
			return node.getColorFor(cis);
		return node.getSpanFor(cis);
	}

	private Object treeValue(int col) {
		return col == 0 ? tree : null;
	}

	public Record columnAt(int col) {
		int i = 1;
		// Column 1 maps to Record.NONE, column 0 to null, and column c from 2 on to columns.get(c
		// - 2), e.g. column 3 to columns.get(1).
		return col == i ? Record.NONE : col - i - 1 < 0 ? null : columns.get((col - i - 1));
	}

	public DefaultMutableTreeNode nodeAt(int row) {
		TreePath path = tree.getPathForRow(row);
		// Null when the index has no visible row in the tree.
		if (path == null)
			return null;
		return (DefaultMutableTreeNode) path.getLastPathComponent();
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
