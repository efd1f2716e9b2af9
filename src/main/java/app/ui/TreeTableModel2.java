package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeTableModel2 extends AbstractTableModel
{
	private final AppContext project;
	private final Record session;
	private final Map<GroupNode, RuleEvaluator> handlers;
	private final JTree tree;

	private final List<GroupNode> columns;
	private final String[] columnNames;
	private final UndoHistory undoManager;
	private static final String[] STRINGS;

	// decodes the string table used by this class
	static {
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\n';
		int position = -1;
		outer: while (true) {
			if (encoded.isEmpty()) { STRINGS = decoded; break; }
			int key = 40;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int mode = pass;
				int modeCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyCopy = key;
				int decodedFlag;
				if (charCount <= 1) {
					decodedFlag = 0;
				} else {
					decodedFlag = 1;
				}
				while (true) {
					if (decodedFlag != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyValue = keyCopy;
						limit = limitCopy;
						if (limitCopy <= charIndex) {
							String value = new String(buffer).intern();
							int limitValue = limit;
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										break;
									}
									STRINGS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(position);
										continue outer;
									}
									encoded = "";
									encodedLength = "".length();
									chunkLength = '\u0005';
									position = -1;
									break;
							}
							key = 16;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						decodedFlag = 0;
						continue;
					}
					int keyPart = keyCopy;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] targetChars = target;
						int slot = targetIndex;
						int mask = keyPart;
						char original = target[targetIndex];
						int salt;
						switch (charIndex % 7) {
							case 0:
								salt = 38;
								break;
							case 1:
								salt = 41;
								break;
							case 2:
								salt = 76;
								break;
							case 3:
								salt = 24;
								break;
							case 4:
								salt = 127;
								break;
							case 5:
								salt = 97;
								break;
							default:
								salt = 34;
								break;
						}
						targetChars[slot] = (char) (original ^ (mask ^ salt));
						charIndex++;
						if (keyCopy != 0) {
							decodedFlag = 1;
							break;
						}
						keyPart = keyCopy;
						target = buffer;
						targetIndex = keyCopy;
					}
				}
			}
		}
	}

	TreeTableModel2(JTree tree, Map<GroupNode, RuleEvaluator> handlers, AppContext project, Record session) {
		this.tree = tree;
		this.handlers = handlers;
		this.project = project;
		this.session = session;
		this.columns = project.getNodes();
		this.undoManager = project.getModelStore().getUndoHistory();

		columnNames = new String[5 + columns.size()];
		columnNames[0] = Messages.get(STRINGS[1]);
		columnNames[1] = Messages.get(STRINGS[5]);
		columnNames[2] = Messages.get(STRINGS[4]);
		columnNames[3] = Messages.get(STRINGS[2]);
		columnNames[4] = Messages.get(STRINGS[3]);
		for (int i = 5; i < columnNames.length; i++) {
			columnNames[i] = getColumnKey(i).getName();
		}
	}

	@Override
	public int getColumnCount() {
		return 5 + columns.size();
	}

	@Override
	public Class getColumnClass(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return String.class;
			case 3:
				return JTree.class;
			case 4:
				return String.class;
			default:
				return NodeStyle.class;
		}
	}

	@Override
	public String getColumnName(int columnIndex) {
		if (columnIndex < 5) {
			return columnNames[columnIndex];
		}
		return getColumnKey(columnIndex).getName();
	}

	@Override
	public int getRowCount() {
		return tree.getRowCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object data = getRowObject(rowIndex);
		try {
			if (data instanceof Node2) {
				return getCellValue((Node2) data, columnIndex);
			}
		} catch (Exception ex) {
			DebugLog.logDetails(ex, STRINGS[0], null, data);
		}
		return getDefaultValue(columnIndex);
	}

	private Object getCellValue(Node2 node, int columnIndex) {
		switch (columnIndex) {
			case 0:
				return node.getCodeHolder().code;
			case 1:
				return node.getName();
			case 2:
				return node.getDescription();
			case 3:
				return tree;
			case 4:
				return getFirstNonEmptyText(node);
			default:
				final RuleEvaluator handler = handlers.get(getColumnKey(columnIndex));
				return NodeStyle.createStyle(getColumnKey(columnIndex), session, node, handler.scoreOf(node, session));
		}
	}

	private String getFirstNonEmptyText(Node2 node) {
		for (RuleEvaluator handler : handlers.values()) {
			final String string = handler.describe(node);
			if (!string.isEmpty()) {
				return string;
			}
		}
		return "";
	}

	private Object getDefaultValue(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return "";
			case 1:
				return "";
			case 2:
				return "";
			case 3:
				return tree;
			case 4:
				return "";
			default:
				return NodeStyle.EMPTY;
		}
	}

	public GroupNode getColumnKey(int columnIndex) {
		try {
			return columns.get(columnIndex - 5);
		} catch (Exception ex) {
			return null;
		}
	}

	public Object getRowObject(int rowIndex) {
		TreePath path = tree.getPathForRow(rowIndex);
		if (path == null) {
			return null;
		}
		final DefaultMutableTreeNode lastPathComponent = (DefaultMutableTreeNode) path.getLastPathComponent();
		return lastPathComponent.getUserObject();
	}

	public void setBooleanAt(boolean b, int rowIndex, int columnIndex) {
		final GroupNode columnKey = getColumnKey(columnIndex);
		if (columnKey == null) {
			return;
		}
		final RuleEvaluator handler = handlers.get(columnKey);

		Object userObject = getRowObject(rowIndex);
		if (userObject instanceof Node2) {
			handler.clearIfRequested((Node2) userObject, session, b);
			refreshAll();
			return;
		}

		if (userObject instanceof NodeTree) {
			for (Node2 node : ((NodeTree) userObject).getNodesFor(project)) {
				handler.clearIfRequested(node, session, b);
			}
		} else {
			AppLogger.logValueText(LogLevel.WARNING, userObject.getClass());
		}
		refreshAll();
	}

	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		final GroupNode columnKey = getColumnKey(columnIndex);
		if (columnKey == null) {
			return;
		}
		boolean edit = value instanceof ValueEdit;
		if (edit) {
			value = ((ValueEdit) value).value;
		}
		if (value == null) {
			return;
		}
		Verdict newVerdict = null;
		if (value instanceof NodeStyle) {
			value = ((NodeStyle) value).getText();
		}
		if (value instanceof String) {
			newVerdict = Verdict.parse((String) value);
		} else if (value instanceof Verdict) {
			newVerdict = (Verdict) value;
		} else if (value instanceof Measure) {
			newVerdict = Measure.gradeOf((Measure) value);
		}
		if (newVerdict == null) {
			return;
		}
		Object userObject = getRowObject(rowIndex);
		if (!edit) {
			undoManager.newGroup();
		}
		final RuleEvaluator handler = handlers.get(columnKey);
		if (userObject instanceof Node2) {
			handler.assignVerdict((Node2) userObject, session, newVerdict, false);
			refreshAll();
			return;
		}
		if (userObject instanceof NodeTree) {
			((NodeTree) userObject).visit(handler, session, newVerdict, false);
		} else {
			AppLogger.logValueText(LogLevel.WARNING, userObject.getClass());
		}
		refreshAll();
	}

	public void undo() {
		undoManager.undo();
		refreshAll();
	}

	public void redo() {
		undoManager.redo();
		refreshAll();
	}

	private void writeTable(PrintWriter writer) {
		CsvWriter csvWriter = new CsvWriter(writer, project);
		int columnCount = getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			csvWriter.writeString(getColumnName(i));
		}
		csvWriter.flush();
		for (int rowIndex = 0, max = tree.getRowCount(); rowIndex < max; rowIndex++) {
			try {
				final Object userObject = getRowObject(rowIndex);
				final Node2 node = (Node2) userObject;
				for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
					final GroupNode columnKey = getColumnKey(columnIndex);
					final RuleEvaluator handler = handlers.get(columnKey);
					switch (columnIndex) {
						case 2:
							csvWriter.writeObject(getCellValue(node, columnIndex));
							break;
						case 3:
							int depth = tree.getPathForRow(rowIndex).getPathCount() - 1;
							csvWriter.writeIntWithName(depth, userObject.toString());
							break;
						case 4:
							csvWriter.writeObject(getCellValue(node, columnIndex));
							break;
						default:
							final Object value = getCellValue(node, columnIndex);
							// values that are not ratings are written as they are
							try {
								final Measure rating = (Measure) value;
								if (!session.hasTags() && TreeNode3.matchesFilter(node, handler.getKey()) && handler.getKey().matchFieldLevel(node, session) == 1) {
									csvWriter.writeString(Verdict.NS.getLabel());
								} else {
									csvWriter.writeString(rating.label());
								}
							} catch (Exception ex) {
								csvWriter.writeObject(value);
							}
							break;
					}
				}
				csvWriter.flush();
			} catch (Exception ignore) {
				// rows that are not nodes are skipped
			}
		}
	}

	public void exportTable(PrintWriter writer, boolean all) {
		if (all) {
			writeTable(writer);
			return;
		}
		TableTransfer transfer = new TableTransfer(tree, project, session, handlers);
		transfer.write(writer);
	}

	public void importTable(Reader reader) {
		TableTransfer transfer = new TableTransfer(tree, project, session, handlers);
		try {
			transfer.read(reader);
		} catch (ConnectionException ignore) {
		}
		refreshAll();
	}

	void clearSelectedCells(JTable table) {
		final int[] rows = table.getSelectedRows();
		if (rows == null || rows.length == 0) {
			return;
		}
		final int[] columns = table.getSelectedColumns();
		if (columns == null || columns.length == 0) {
			return;
		}
		for (int row : rows) {
			for (int col : columns) {
				clearCell(row, col);
			}
		}
		refreshAll();
	}

	private void clearCell(int row, int col) {
		final Object data = getRowObject(row);
		if (!(data instanceof Node2)) {
			return;
		}
		Node2 node = (Node2) data;
		final GroupNode key = getColumnKey(col);
		if (key == null) {
			return;
		}
		RuleEvaluator handler = handlers.get(key);
		handler.assignVerdict(node, session, Verdict.ANY, false);
	}

	public RuleEvaluator getColumnHandler(int index) {
		final GroupNode key = getColumnKey(index);
		return handlers.get(key);
	}

	public Record getSession() {
		return session;
	}

	void refreshAll() {
		for (RuleEvaluator handler : handlers.values()) {
			handler.reset();
		}
		fireTableDataChanged();
	}

	void reloadAll() {
		for (RuleEvaluator handler : handlers.values()) {
			handler.dispose();
		}
		fireTableDataChanged();
	}

}
