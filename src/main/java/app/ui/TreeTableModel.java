/*
 * Feeds a tree-table view and its file exports from a JTree and the owner panel's selection set.
 * Cells are computed on demand: getValueAt maps a row to its tree node, and valueFor either takes
 * the node's own value or recurses through its children, merging results with combine and filling
 * gaps with fallback. Leaf values come from bindings looked up in the session's view cache or from
 * a unit's own cell. shareOf and shareOfOrRaw may turn these into fractions of a node total or of
 * the column totals computed in the constructor. export writes the chosen rows as CSV or HTML, or
 * else writes grid rules as JSON or XML.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// table model whose rows are the visible rows of a tree;
// column 0 holds the selection flag, column 1 the tree itself, the rest one column per marker

class TreeTableModel extends AbstractTableModel implements TableDataSource {

	private final AppContext session;
	
	private final ViewMode mode;
	/**
	 * Two fixed columns plus one per marker; for example, 3 markers give 5 columns, with the
	 * markers at 2 to 4.
	 */
	private int columnCount;
	/**
	 * Slots 0 and 1 stay null, so columnAt returns null for the selection and tree columns.
	 */
	private final Column[] columns;
	private final String[] columnNames;
	/**
	 * Slots 0 and 1 stay null; only marker columns get tooltips.
	 */
	public final String[] columnTooltips;
	
	private final JTree tree;	
	/**
	 * Set taken from the panel; column 0 reports membership in it, and export uses it to choose
	 * rows.
	 */
	private final Set<DefaultMutableTreeNode> selected;
	private final Record options;
	private final CellFormatter2 cache;
	/**
	 * Filled only in secondary mode, indexed by Column.getIndex() and sized by
	 * CommandRegistry.count().
	 */
	private double[] totals;
	
	TreeTableModel(ThreatTreeBuilder panel, ViewMode mode, Record options) {
		super();
		this.session = panel.getContext();
		this.mode = mode;
		this.cache = session.getViewTools();
		this.options = options;
		tree = panel.getTree();
		selected = panel.getSelectedNodes();
		
		List<Column> markerCols = session.getMarkers();		
		if (session.usesSecondaryMode()) {
			
			// per-column totals over the alive nodes
			totals = new double[CommandRegistry.count()];
			for (Item2 n : session.getPageRegistry().getAllItems()) {
				if (!n.isAliveFlag())
					continue;
				for (Column col : markerCols) {
					NumberValue val = n.getStyle(col).getEffectiveValue();
					// Each marker's effective value from every alive item is summed; for example,
					// two alive items holding 2 and 3 for one marker give a total of 5 at that
					// marker's index.
					totals[col.getIndex()] += NumberValue.doubleValue(val);
				}
			}
		}
		columnCount = 2;
		columnCount += markerCols.size();
		columns = new Column[columnCount];
		columnNames = new String[columnCount];
		// Column 0 gets no header name; its cells are the selection check flags.
		columnNames[1] = Messages.getText(strings[6]);	// header of the tree column
		columnTooltips = new String[columnCount];
		
		int i = 2;
		// Fills slots from index 2 in marker list order, which matches the size computed from
		// markerCols above.
		for (Column c : session.getMarkers()) {
			columns[i] = c;
			columnNames[i] = c.getName();
			columnTooltips[i] = c.getTooltip();
			i++;
		}
	}
	
	/**
	 * Returns null when the row has no path, which happens for a row outside 0 to getRowCount()-1.
	 */
	public DefaultMutableTreeNode nodeAt(int row) {
		TreePath path = tree.getPathForRow(row);
		if (path == null)
			return null;
		return (DefaultMutableTreeNode)path.getLastPathComponent();
	}

	@Override
	public Object getRowValue(int row) {
		return nodeAt(row).getUserObject();
	}

	Column columnAt(int column) {
		return columns[column];
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public Class getColumnClass(int column) {
		// Boolean makes the selection column render as a check box in a JTable.
		if (column == 0)
			return Boolean.class;
		if (column == 1)	// tree column
			return JTree.class;
		
		// Marker cells hold text in impact or secondary mode, and colour levels otherwise.
		if ((mode == ViewMode.IMPACT) || session.usesSecondaryMode())
			return String.class;
		return ColorLevel.class;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public int getRowCount() {
		// Follows the tree's visible rows, so the count changes as nodes expand or collapse.
		return tree.getRowCount();
	}

	@Override
	public Object getValueAt(int row, int column) {
		try {
			DefaultMutableTreeNode node = nodeAt(row);
			if (column == 0)
				return selected.contains(node);
			Column col = columnAt(column);
			// Reached for column 1 and the marker columns; the tree column gets null here.
			if (col == null)
				return null;
			if (tree.getPathForRow(row) == null)
				return null;
			return valueFor(node, col);
			
		} catch (Exception ex) {
			// Any failure is logged twice and the cell is shown empty.
			Log.logException(ex);
			DebugLog.logException(ex, strings[4]);
			return null;
		}
	}

	// a node's own value for the column, or else the value rolled up from its children
	
	private Object valueFor(DefaultMutableTreeNode node, Column col) {
		try {
			NodeData nodeInfo = (NodeData)node.getUserObject();
			
			// Unit and record nodes are valued through the typed overloads and are never rolled up
			// from their children.
			if (nodeInfo.type == NodeType.AZ)
				return valueFor(nodeInfo.getItem(), col);
			else if (nodeInfo.type == NodeType.AV)
				return valueFor(nodeInfo.getRecord(), col);	
			else if (nodeInfo.type == NodeType.AVT)
				return valueFor(nodeInfo.getRecord(), col);	
			
			// A non-null own value wins, and children are not consulted.
			Object cellValue = nodeInfo.getValue(col, options);
			if (cellValue != null) {
				return cellValue;
			}
			Object rolledValue = null;	// empty
				
			// derive the value by rolling up the values of children
			for (Enumeration e = node.children() ; e.hasMoreElements() ;) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
				Object next = valueFor(n, col);
				rolledValue = combine(rolledValue, next);
			}
			
			// The rolled value, or the mode's empty default, is passed as the fallback; a
			// childless node with no own value therefore gets zero or ColorLevel.NONE.
			Object result = nodeInfo.getValueOr(col, options, fallback(rolledValue));

			return result;
			
			
		} catch (Exception ex) {
			Log.logException(ex);
		}
		return null;
	}

	/**
	 * Primary impact mode uses numeric zero, primary colour mode uses ColorLevel.NONE, and
	 * secondary mode uses numeric zero.
	 */
	private Object fallback(Object val) {
		if (val != null)
			return val;
		if (session.usesPrimaryMode()) {
			if (mode == ViewMode.IMPACT)
				return NumberValue.zero();
			return ColorLevel.NONE;
		}
		return NumberValue.zero();
	}

	/**
	 * Null acts as the identity. Primary mode keeps the larger value, while secondary mode sums;
	 * for example, 2 and 3 give fromDouble(5.0).
	 */
	private Object combine(Object o1, Object o2) {
		if (o1 == null)
			return o2;
		if (o2 == null)
			return o1;
		try {
			if (session.usesPrimaryMode()) {
				if (mode == ViewMode.IMPACT) {
					return NumberValue.max(session, (NumberValue)o1, (NumberValue)o2);
				}
				return ColorLevel.maxLevel((ColorLevel)o1, (ColorLevel)o2);
			}
			// sum the values, skipping zeros
			double d1 = ((NumberValue)o1).getDoubleValue();
			double d2 = ((NumberValue)o2).getDoubleValue();
			if (d1 == 0.0)
				return d2;
			if (d2 == 0.0)
				return d1;
			return NumberValue.fromDouble(session, d1 + d2);
		}
		catch (Exception ex) {
			// A value of an unexpected type leaves the first operand unchanged.
			return o1;
		}
	}
	
	// value of a cell through its binding (null when there is none)
	
	private Object valueFor(CellState node, Column col) {
		// With no binding for this cell and column, the cell stays empty.
		Node4 binding = cache.lookupNode(node, col);			
		if (binding == null)
			return null;

		// Impact mode converts bounds through shareOf, primary mode shows the binding's colour,
		// and other modes convert the span through shareOfOrRaw.
		if (mode == ViewMode.IMPACT) {
			NumberValue value = binding.getBoundsFor(options);
			return shareOf(node.getModel(), col, value);
		}
		if (session.usesPrimaryMode())
			return binding.getColorFor(options);

		NumberValue value = binding.getSpanFor(options);
		return shareOfOrRaw(node.getModel(), col, value);		
	}
	
	// value of a unit: through its binding when its variant has a formula, else from its own cell
	
	private Object valueFor(UnitInstance node, Column col) {
		// A formula variant is valued through its cached binding, using the same three-way choice
		// as cells.
		if (node.getVariant().getFormula() != null)	{
			Node4 binding = null;
			binding = cache.lookupNode(node, col);			
			if (binding == null)
				return null;

			if (mode == ViewMode.IMPACT) {
				NumberValue value = binding.getBoundsFor(options);
				return shareOf(node.getDefinition(), col, value);
			}
			if (session.usesPrimaryMode())
				return binding.getColorFor(options);

			NumberValue value = binding.getSpanFor(options);
			return shareOfOrRaw(node.getDefinition(), col, value);
		}	

		// Without a formula, the unit's own effect cell for the column supplies the value.
		Cell cell = node.getEffectFor(col);
		if (cell == null)
			return null;

		if (mode == ViewMode.IMPACT) {
			NumberValue value = cell.getBoundsFor(options);
			return shareOf(node.getDefinition(), col, value);
		}
		if (session.usesPrimaryMode())
			return cell.getColorFor(options);

		NumberValue value = cell.getSpanFor(options);
		return shareOfOrRaw(node.getDefinition(), col, value);
	}
	
	// reports the value as a fraction of the node's total for the column,
	// or of the column total when there is no node; nodes with children get no value
	
	private Object shareOf(Item2 node, Column col, NumberValue value) {
		// Zero or missing values give an empty cell rather than 0.
		if ((value == null) || value.getDoubleValue() == 0.0)
			return null;
		
		// In primary mode or an active session, the value is returned unconverted.
		if (session.usesPrimaryMode() || session.isActive())
			return value;
						
		Object convertedValue = null;
		if (node == null)
			convertedValue = new NumericConstant(value.getDoubleValue() / totals[col.getIndex()]);
		else {
			// Parent items show no share.
			if (node.hasChildren())
				return null;
			
			NumberValue total = node.getStyleValue(col);
			// The value is divided by the node's own style value for the column; for example, 3
			// over 12 gives 0.25.
			convertedValue = new NumericConstant(value.getDoubleValue() / NumberValue.doubleValue(total));	
		}
		return convertedValue;
	}

	/**
	 * Same as shareOf, except that primary mode alone does not return the raw value; only an
	 * active session does.
	 */
	private Object shareOfOrRaw(Item2 node, Column col, NumberValue value) {
		if ((value == null) || value.getDoubleValue() == 0.0)
			return null;
		if (session.isActive())
			return value;
			
		Object convertedValue = null;
		if (node == null)
			convertedValue = new NumericConstant(value.getDoubleValue() / totals[col.getIndex()]);
		else {
			if (node.hasChildren())
				return null;
			
			NumberValue total = node.getStyleValue(col);
			convertedValue = new NumericConstant(value.getDoubleValue() / NumberValue.doubleValue(total));	
		}
		return convertedValue;
	}

	// Export
	
	void export(String fileName, File file) throws FileNotFoundException, UnsupportedEncodingException {	
		// Names other than strings[5] produce a row export in the strings[1] charset; that name
		// instead writes grid rules, as JSON when the file ends with strings[7] and as XML
		// otherwise.
		if (!fileName.equals(strings[5])) {
			PrintWriter writer = new CharsetPrintWriter(file, strings[1]);
			
			// Bit i set means visible row i is written.
			BitSet writeNodes = new BitSet();
			int nodeCount = tree.getRowCount();
			
			// select rows (either by selection or by default for all rows)
			
			if (selected.isEmpty()) {	// nothing selected: all rows are written
				for (int i = 0 ; i < nodeCount ; i++) {
					writeNodes.set(i);
				}
			}
			else {
				for (int i = 0 ; i < nodeCount ; i++) {
					selectSubtree(writeNodes, i);
				}
			}				
			// strings[9] selects the HTML writer; every other name gives CSV.
			if (fileName.equals(strings[9]))
				writeRichRows(writeNodes, writer);
			else
				writeRows(writeNodes, writer);
			
			writer.close();
			return;
		}

		if (file.getName().endsWith(strings[7])) {
			JsonStreamWriter jsonWriter = new JsonStreamWriter(file, session);
			GraphExporter.writeGridRules(jsonWriter, session, null, null);
			jsonWriter.close();
			return;
		}

		XmlStreamWriter xmlWriter = new XmlStreamWriter(file, strings[10], session);
		GraphExporter.writeGridRules(xmlWriter, session, null, null);
		xmlWriter.close();
	}

	// marks a selected row, then walks upwards marking each shallower row,
	// passing over the rows that lie deeper than the last marked one
	
	private void selectSubtree(BitSet writeNodes, int startNode) {
		// For example, with row levels 0,1,2,2,1 and row 3 selected, rows 3, 1 and 0 are marked:
		// the selected node and its ancestors.
		DefaultMutableTreeNode node = nodeAt(startNode);
		if (!selected.contains(node))
			return;
		
		while (true) {
			writeNodes.set(startNode);
			int treeLevel = node.getLevel();
			int currentLevel;
			do {
				startNode--;
				if (startNode < 0)
					return;
				node = nodeAt(startNode);
				currentLevel = node.getLevel();
				// Continuing a do-while re-tests the condition, which holds for deeper rows, so
				// they are passed over.
				if (currentLevel > treeLevel)
					continue;
			} while (currentLevel >= treeLevel);
		}
	}
	
	private void writeRows(BitSet writeNodes, PrintWriter writer) {
		CsvWriter out = new CsvWriter(writer, session);

		// The header starts at column 1, the tree column, and skips the selection flag.
		int rowCount = 1;
		for ( ; rowCount < columnNames.length ; rowCount++) {
			String name = columnNames[rowCount];
			out.writeString(name);
		}
		out.flush();

		rowCount = tree.getRowCount();
		
		for (int i = 0 ; i < rowCount	 ; i++) {
			if (writeNodes.get(i)) {
				writeRow(i, out);
			}
		}
	}
	
	private void writeRow(int row, CsvWriter out) {
		DefaultMutableTreeNode node = nodeAt(row);
		NodeData nodeInfo = (NodeData)node.getUserObject();
		// The first field holds the tree depth together with the node's text.
		out.writeIntWithName(node.getLevel(), nodeInfo.toString());
		for (int i = 2; i < columnNames.length ; i++) {
			// Values come through getValueAt, so the file matches the cells the table shows.
			Object value = getValueAt(row, i);
			out.writeObject(value);
		}
		out.flush();
	}	

	// Rich Text export
	
	private void writeRichRows(BitSet writeNodes, PrintWriter writer) {
		HtmlWriter out = new HtmlWriter(writer);
		
		// The title depends on the view mode, and the subtitle on whether options is set.
		if (mode == ViewMode.IMPACT)
			out.beginItem(1, Messages.styled(strings[8], TextStyle.Sentence));
		else
			out.beginItem(1, Messages.styled(strings[0], TextStyle.Sentence));
			
		if (Record.isNone(options))
			out.endItem(2, Messages.styled(strings[2], TextStyle.Sentence));
		else
			out.endItem(2, options.getFullLabel());

		// create a style-block
		
		int columnCount = columnNames.length - 1;
		// The style spans every column except the selection flag.
		out.setStyle(new ColumnFormat(1.0, 1, columnCount, "", strings[11], strings[3]));
		out.endTable();

		// emit headers
		
		int i = 1;
		for ( ; i < columnNames.length ; i++) {
			String name = columnNames[i];
			out.writeEntryCell(name);
		}
		out.endGroup();

		// emit rows
		
		i =  tree.getRowCount();
		for (int row = 0 ; row < i	 ; row++) {
			if (writeNodes.get(row))
				writeRichRow(row, out);
		}
		out.beginTable();
		out.flushAll();
	}

	private void writeRichRow(int row, HtmlWriter out) {
		DefaultMutableTreeNode node = nodeAt(row);

		NodeData nodeInfo = (NodeData)node.getUserObject();
		out.endTable();
		
		// title cell, indented by tree level
		out.writeFieldCell(out.labelFor(node.getLevel() * 2) + nodeInfo.toString());
		for (int i = 2; i < columnNames.length ; i++) {
			Object value = getValueAt(row, i);
			
			// Each marker value is formatted by the panel's shared renderer.
			ThreatTreeBuilder.renderValue(out, value);
		}
		
		out.endGroup();
	}
	
	static {
		String[] local = new String[12];
		int count = 0;
		String info = "";
		int end = info.length();
		char curr = 9;
		int pos = -1;
		int key = 118;
		boolean last = false;
      	
		while (true) {
			if (info.isEmpty()) break;
			pos++;
			char[] buf = info.substring(pos, pos + curr).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0: mask = 50; break;
					case 1: mask = 100; break;
					case 2: mask = 33; break;
					case 3: mask = 3; break;
					case 4: mask = 12; break;
					case 5: mask = 73; break;
					default: mask = 34; break;
				}
				buf[k] = (char)(buf[k] ^ (key ^ mask));
				k++;
			} while (k < buf.length);
			local[count++] = new String(buf).intern();
			pos += curr;
			if (pos < end) {
				curr = info.charAt(pos);
				continue;
			}
			if (last)
				break;
			// second block of strings, decoded with its own key
			info = "";
			end = info.length();
			curr = 5;
			pos = -1;
			key = 45;
			last = true;
		}
		strings = local;
	}
	/**
	 * Shared text table read by index for headers, log tags, export-name tests, the charset and
	 * rich-text labels.
	 */
	private static final String strings[];
}
