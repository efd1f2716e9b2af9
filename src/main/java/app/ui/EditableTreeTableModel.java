package app.ui;

import java.io.PrintWriter;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public class EditableTreeTableModel extends AbstractTableModel {
	private final AppContext schema;
	private final DataSource dataSource;
	private Column[] columns;
	private int columnCount;
	private String[] columnNames;
	String[] columnTips;
	private JTree tree;
	private static final String[] messages;
	// Decodes the message table: two blocks of length-prefixed chunks, each XOR-masked with its own key.
	static {
		String[] table = new String[4];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunk = '\u0007';
		int key = 108;
		boolean last = false;
		int pos = -1;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + chunk).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
				case 0 :
					mask = 97;
					break;
				case 1 :
					mask = 43;
					break;
				case 2 :
					mask = 106;
					break;
				case 3 :
					mask = 75;
					break;
				case 4 :
					mask = 126;
					break;
				case 5 :
					mask = 104;
					break;
				default :
					mask = 119;
					break;
				}
				chars[k] ^= key ^ mask;
				k++;
			} while (k < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (last)
				break;
			data = "";
			length = data.length();
			chunk = '\u0005';
			pos = -1;
			key = 50;
			last = true;
		}
		messages = table;
	}

	EditableTreeTableModel(DataSource p_ds, JTree p_tree) {
		dataSource = p_ds;
		schema = dataSource.getContext();
		tree = p_tree;
		columnCount = (1 + schema.getColumns().size());
		boolean alternate = TreeEntry.isHeadless();
		columns = new Column[columnCount];
		columnNames = new String[columnCount];
		columnNames[0] = String.format(messages[0], Messages.getString(messages[3]),
				Messages.getString(messages[2]));
		columnTips = new String[columnCount];
		int column = 1;
		for (Column c : schema.getColumns()) {
			columns[column] = c;
			columnNames[column] = c.getName();
			columnTips[column] = c.getToolTip();
			column++;
			if (alternate)
				break;
		}
	}

	public int getColumnCount() {
		return columnCount;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public int getRowCount() {
		return tree.getRowCount();
	}

	ValueTreeNode nodeAtRow(int row) {
		TreePath path = tree.getPathForRow(row);
		if (path == null)
			return null;
		return (ValueTreeNode) path.getLastPathComponent();
	}

	public Class getColumnClass(int columnIndex) {
		if (columnIndex == 0)
			return JTree.class;
		return NumberValue.class;
	}

	public boolean isCellEditable(int row, int column) {
		if (!AppContext.isEditAllowed(schema))
			return false;
		if (Edition.isEditionThree())
			if (row > 0)
				if (column > 0)
					return true;
		return false;
	}

	public Object getValueAt(int row, int column) {
		ValueTreeNode node = nodeAtRow(row);
		Column c = getColumn(column);
		try {
			if (c == null)
				return node.getFirstValue();
			switch (node.getKind()) {
			case 0 :
			case 4 :
			case 3 :
				return null;
			case 1 :
				return defaultValue(c);
			case 2 :
				return objectValue((Item2) node.getFirstValue(), c);
			case 5 :
				return nodeValue((GroupNode) node.getFirstValue(), c);
			case 6 :
				return objectValue((Item2) node.getFirstValue(), c);
			}
			return null;
		} catch (Exception e) {
			DebugLog.logDetails(e, messages[1], null, node, c);
			return null;
		}
	}

	private Object objectValue(Item2 node, Column c) {
		if (dataSource.isBlank(node, c))
			return NumberValue.createBlank();
		Extension style = dataSource.getValue(node, c);
		if (style == null)
			return NumberValue.zero();
		NumberValue nv = style.getEffectiveValue();
		if (nv == null)
			return NumberValue.zero();
		return nv;
	}

	private NumberValue nodeValue(GroupNode p_node, Column c) {
		return dataSource.getGroupValue(p_node, c);
	}

	private NumberValue defaultValue(Column c) {
		return dataSource.getDefaultValue(c);
	}

	public void setValueAt(Object obj, int row, int column) {
		if (obj != null)
			if (obj instanceof ValueEdit)
				obj = ((ValueEdit) obj).value;
		Column c = getColumn(column);
		if (c == null)
			return;
		ValueTreeNode node = nodeAtRow(row);
		if (node.getKind() != 2)
			return;
		Item2 n = (Item2) node.getUserObject();
		if (n == null)
			return;
		if (obj == null) {
			dataSource.removeValue(n, c);
			fireTableDataChanged();
			return;
		}
		if (obj instanceof NumberValue) {
			NumberValue nv = (NumberValue) obj;
			Extension es = new Extension(schema, nv, null, null);
			dataSource.setValue(n, c, es);
			fireTableDataChanged();
			return;
		}
	}

	void export(PrintWriter p_pw) {
		boolean interactive = TreeEntry.isInteractive();
		CsvWriter cl = new CsvWriter(p_pw, schema);
		int i = 0;
		while (true) {
			if (i < getColumnCount()) {
				cl.writeString(getColumnName(i));
				i++;
				if (!interactive)
					break;
				continue;
			}
			cl.flush();
			break;
		}
		int row = 0;
		rows: while (true) {
			int limit = row;
			while (limit < tree.getRowCount()) {
				ValueTreeNode node = nodeAtRow(row);
				int j = 0;
				while (true) {
					if (j < getColumnCount()) {
						limit = j;
						if (!interactive)
							break;
						if (j == 0) {
							cl.writeIntWithName(tree.getPathForRow(row).getPathCount()
									- 1, node.toString());
							if (!interactive)
								cl.writeObject(getValueAt(row, j));
						} else {
							cl.writeObject(getValueAt(row, j));
						}
						j++;
						if (interactive)
							continue;
					}
					cl.flush();
					row++;
					if (!interactive)
						return;
					continue rows;
				}
			}
			return;
		}
	}

	public Item2 getObjectAt(int row) {
		try {
			ValueTreeNode node = nodeAtRow(row);
			return (Item2) node.getFirstValue();
		} catch (Exception e) {
			return null;
		}
	}

	public Column getColumn(int columnIndex) {
		try {
			return columns[columnIndex];
		} catch (Exception e) {
			return null;
		}
	}
}
