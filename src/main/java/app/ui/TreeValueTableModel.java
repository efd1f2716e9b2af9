/*
 * Presents a JTree's visible rows as table rows of unwrapped user objects. Column 0 returns the
 * tree. Column 1 shows a PathNode's bound as a ScaleFactor, and each later column shows an
 * estimate for one Record, or Verdict.ANY when the node has no link. Only column 1 is editable:
 * setValueAt writes a parsed String or a NamedLevel into the node's step info. Edits are gated by
 * the permission read at construction and by the node config's editable flag.
 */
package app.ui;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeValueTableModel extends AbstractTableModel {

	private static final int[] MASK = { 98, 114, 43, 117, 46, 84, 57 };
	private static final String[] TEXTS;

	static {
		// packed string table: two blocks of length-prefixed, xor-masked entries
		String[] texts = new String[4];
		int count = 0;
		String[] blocks = { "", "" };
		int[] firstLengths = { 5, 5 };
		int[] keys = { 49, 120 };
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

	private static String unmask(String s, int key) {
		char[] chars = s.toCharArray();
		int i = 0;
		do {
			chars[i] ^= (char) (key ^ MASK[i % 7]);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private final JTree tree;
	private final String[] columnNames = new String[] { Messages.getText(TEXTS[2]), Messages.getText(TEXTS[1]) };
	private final boolean readOnly;
	private final ColumnSet columns;
	private final int columnCount;

	TreeValueTableModel(JTree tree, AppContext project) {
		this.tree = tree;
		// Permission is read once, so later changes to it do not affect this model.
		this.readOnly = !AppContext.isEditAllowed(project);
		this.columns = project.getCommandBinder();
		this.columnCount = columns.getAttributes().size();
	}

	@Override
	public int getColumnCount() {
		return 2 + columnCount;
	}

	@Override
	public Class getColumnClass(int col) {
		return col == 0 ? JTree.class : ScaleFactor.class;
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
		Object o = rowObject(row);
		try {
			if (o instanceof PathNode)
				return cellValue((PathNode) o, col);
		} catch (Exception ex) {
			// Failures are logged with the row object, and the cell falls back to rowValue.
			DebugLog.logDetails(ex, TEXTS[3], null, o);
		}
		return rowValue(col);
	}

	private Object cellValue(PathNode node, int col) {
		// Columns from 2 on return Verdict.ANY without any estimate call when getLink() is null.
		return col == 0 ? tree : col == 1 ? ScaleFactor.of(node.getBound(-1)) : node.getLink() == null ? Verdict.ANY
				: ScaleFactor.of(node.estimate(-1, columnAt(col)));
	}

	private Object rowValue(int col) {
		return col == 0 ? tree : null;
	}

	public Record columnAt(int col) {
		int ofs = 1;
		// Same mapping as the header: column 1 is Record.NONE, column 0 null, column c from 2 on
		// columns.get(c - 2).
		return col == ofs ? Record.NONE : col - ofs - 1 < 0 ? null : columns.get((col - ofs - 1));
	}

	public Object rowObject(int row) {
		TreePath path = tree.getPathForRow(row);
		if (path == null)
			return null;
		Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		// Unwraps TreeItem2 so callers see the held value; null when the row has no visible path.
		return o instanceof TreeItem2 ? ((TreeItem2) o).getValue() : o;
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (readOnly)
			return false;
		// Editable only when edits are allowed, the column is 1 and the row holds a PathNode.
		// setValueAt repeats these checks because it can be called directly.
		return col != 1 ? false : rowObject(row) instanceof PathNode;
	}

	@Override
	public void setValueAt(Object value, int row, int col) {
		if (readOnly)
			return;
		// only column 1 (limit or level) is editable:
		if (col != 1)
			return;
		try {
			PathNode node = (PathNode) rowObject(row);
			if (!node.getConfig().isEditable())
				return;
			ValueHolder stepInfo = node.getStepInfo();
			// A String is parsed through ScaleFactor.parse, a NamedLevel is stored unchanged, and
			// other value types are ignored.
			if (value instanceof String)
				stepInfo.setLimit(ScaleFactor.parse((String) value));
			else if (value instanceof NamedLevel)
				stepInfo.setLimit((NamedLevel) value);
		} catch (Exception ex) {
			// Parse or cast failures go to an error dialog over the tree instead of being thrown
			// back to the table editor.
			MessageDialogs.showError(this.tree, Messages.getText(TEXTS[0]), ex);
		}
	}

}
