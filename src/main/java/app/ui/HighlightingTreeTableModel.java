package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

public class HighlightingTreeTableModel extends AbstractTableModel {
	private final AppContext schema;
	private int columnCount;
	private final Column[] columns;
	private final String[] columnNames;
	String[] columnTips;
	private final JTree tree;
	private boolean detailMode = true;
	private final Set<Item2> selectedObjects = new HashSet<Item2>();

	private final Set<Item2> dependentObjects = new HashSet<Item2>();

	private final Set<Item2> changedObjects = new HashSet<Item2>();

	private final Set<Item2> inheritedObjects = new HashSet<Item2>();

	private final Set<Item2> conflictObjects = new HashSet<Item2>();
	private static final String[] messages;
	// Decodes the message table: length-prefixed chunks, each XOR-masked with a fixed key.
	static {
		String[] table = new String[3];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunk = '\u0005';
		int key = 26;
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
					mask = 107;
					break;
				case 1 :
					mask = 51;
					break;
				case 2 :
					mask = 14;
					break;
				case 3 :
					mask = 89;
					break;
				case 4 :
					mask = 38;
					break;
				case 5 :
					mask = 84;
					break;
				default :
					mask = 69;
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
			break;
		}
		messages = table;
	}

	HighlightingTreeTableModel(AppContext schema, JTree tree) {
		this.schema = schema;
		this.tree = tree;
		boolean interactive = TreeEntry.isInteractive();
		columnCount = 1;
		columnCount += schema.getColumns().size();
		columns = new Column[columnCount];
		columnNames = new String[columnCount];
		columnNames[0] = Messages.getString(messages[2]);
		columnTips = new String[columnCount];
		int column = 1;
		for (Column c : schema.getColumns()) {
			columns[column] = c;
			columnNames[column] = c.getName();
			columnTips[column] = c.getToolTip();
			column++;
			if (interactive)
				continue;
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

	Object objectAtRow(int row) {
		TreePath path = tree.getPathForRow(row);
		if (path == null)
			return null;
		return ((TreeEntry) path.getLastPathComponent()).getValue();
	}

	boolean isDetailMode() {
		return detailMode;
	}

	void disableDetailMode() {
		detailMode = false;
	}

	void enableDetailMode() {
		detailMode = true;
	}

	public Class getColumnClass(int columnIndex) {
		if (columnIndex == 0)
			return JTree.class;
		return NumberValue.class;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object o = objectAtRow(rowIndex);
		try {
			Column c = getColumn(columnIndex);
			if (c == null)
				return o;
			if (!(o instanceof Item2))
				return null;
			return ((Item2) o).getStyle(c);
		} catch (Exception e) {
			DebugLog.logDetails(e, messages[1], null, o);
			return null;
		}
	}

	public void setValueAt(Object obj, int row, int column) {
		if (obj instanceof ValueEdit)
			obj = ((ValueEdit) obj).value;
		Item2 n = getRowObject(row);
		if (n == null)
			return;
		Column c = getColumn(column);
		if (c == null)
			return;
		if (obj == null) {
			n.setStyle(c, (Extension) null);
			fireTableDataChanged();
			return;
		}
		if (obj instanceof Extension) {
			n.setStyle(c, (Extension) obj);
			fireTableDataChanged();
		}
		if (obj instanceof NumberValue) {
			NumberValue nv = (NumberValue) obj;
			Extension es = new Extension(schema, nv, null, null);
			n.setStyle(c, es);
			fireTableDataChanged();
		}
	}

	void export(PrintWriter p_pw) {
		boolean interactive = TreeEntry.isInteractive();
		CsvWriter cl = new CsvWriter(p_pw, schema);
		cl.writeString(Messages.getString(messages[0]));
		String[] names = columnNames;
		int i = 0;
		while (true) {
			if (i < names.length) {
				cl.writeString(names[i]);
				i++;
				if (!interactive)
					break;
				continue;
			}
			cl.flush();
			break;
		}
		for (int r = 0, m = tree.getRowCount(); r < m; r++) {
			writeRow(r, cl);
			if (interactive)
				continue;
			break;
		}
	}

	private void writeRow(int row, CsvWriter cl) {
		boolean interactive = TreeEntry.isInteractive();
		TreePath path = tree.getPathForRow(row);
		if (path == null)
			return;
		Object obj = ((TreeEntry) path.getLastPathComponent()).getValue();
		int c = path.getPathCount();
		if (obj instanceof NamedEntry) {
			NamedEntry filterRef = (NamedEntry) obj;
			cl.writeString(filterRef.toString());
			cl.flush();
			return;
		}
		if (obj instanceof Item2) {
			cl.endArray();
			Item2 n = (Item2) obj;
			cl.writeIntWithName(c - 3, n.toString());
			if (n.hasChildren()) {
				cl.flush();
				return;
			}
			for (int i = 1; (i < columnCount); i++) {
				if (!interactive)
					return;
				NumberValue nv;
				if (isDetailMode()) {
					nv = n.getStyle(columns[i]).getEffectiveValue();
					if (!interactive)
						nv = n.getStyleValue(columns[i]);
				} else
					nv = n.getStyleValue(columns[i]);
				cl.writeObject(nv);
				if (interactive)
					continue;
				break;
			}
			cl.flush();
			return;
		}
	}

	public Column getColumn(int columnIndex) {
		try {
			return columns[columnIndex];
		} catch (Exception e) {
			return null;
		}
	}

	public Item2 getRowObject(int row) {
		try {
			return (Item2) objectAtRow(row);
		} catch (Exception e) {
			return null;
		}
	}

	void setSelection(Set<Item2> objects) {
		boolean interactive = TreeEntry.isInteractive();
		selectedObjects.clear();
		selectedObjects.addAll(objects);
		dependentObjects.clear();
		changedObjects.clear();
		inheritedObjects.clear();
		conflictObjects.clear();
		for (Item2 n : selectedObjects) {
			dependentObjects.addAll(n.getDependents());
			changedObjects.addAll(n.getOutgoingLinks().keySet());
			inheritedObjects.addAll(n.getIncomingLinks().keySet());
			conflictObjects.addAll(n.getAncestors());
			fireTableDataChanged();
			if (interactive)
				continue;
			break;
		}
	}

	public Color rowColor(int row, Color color) {
		Item2 n = getRowObject(row);
		if (n == null)
			return color;
		if (selectedObjects.contains(n))
			return HighlightColors.SELECTED;
		if (changedObjects.contains(n))
			return HighlightColors.CHANGED;
		if (inheritedObjects.contains(n))
			return HighlightColors.INHERITED;
		if (dependentObjects.contains(n))
			return HighlightColors.DEPENDENT;
		if (conflictObjects.contains(n))
			return HighlightColors.CONFLICT;
		return color;
	}
}
