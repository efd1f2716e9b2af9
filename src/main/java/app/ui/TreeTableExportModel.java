package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// Table model over the visible rows of a tree, with CSV and HTML export of those rows

class TreeTableExportModel extends AbstractTableModel implements TableDataSource 
{
	public static final int selectedColumn;
	public static final int treeColumn;
	private static final String[] texts;

	// Decodes the string table, then assigns the column indices
	static
	{
		String[] decoded = new String[14];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0005';
		int position = -1;
	outer:	while (true)
		{
			if (encoded.isEmpty()) { texts = decoded; break; }
			int seed = 85;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true)
			{
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int checkEnd;
				if (charCount <= 1)
					checkEnd = 0;
				else
					checkEnd = 1;
				while (true)
				{
					if (checkEnd != 0)
					{
						int currentLimit = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = currentLimit;
						if (currentLimit <= index)
						{
							String value = new String(buffer).intern();
							int lastLimit = limit;
							switch (currentStage)
							{
							case 0:
								{
									decoded[count++] = value;
									if ((position += chunkLength) < encodedLength)
									{
										chunkLength = encoded.charAt(position);
										break;
									}
									texts = decoded;
									break outer;
								}
							default:
								decoded[count++] = value;
								if ((position += chunkLength) < encodedLength)
								{
									chunkLength = encoded.charAt(position);
									continue outer;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u0005';
								position = -1;
								break;
							}
							seed = 115;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int mixKey = key;
					char[] target = buffer;
					int targetIndex = index;
					while (true)
					{
						char[] out = target;
						int outIndex = targetIndex;
						int xorKey = mixKey;
						char original = target[targetIndex];
						int salt;
						switch (index % 7)
						{
						case 0:
							salt = 94;
							break;
						case 1:
							salt = 122;
							break;
						case 2:
							salt = 50;
							break;
						case 3:
							salt = 68;
							break;
						case 4:
							salt = 117;
							break;
						case 5:
							salt = 23;
							break;
						default:
							salt = 96;
							break;
						}
						out[outIndex] = (char )(original ^ (xorKey ^ salt));
						index++;
						if (key != 0)
						{
							checkEnd = 1;
							break;
						}
						mixKey = key;
						target = buffer;
						targetIndex = key;
					}
				}
			}
		}
		int column = 0;
		selectedColumn = column++;
		treeColumn = column++;
	}

	private final AppContext analysis;
	private final ViewMode mode;
	private int columnCount;
	private final Column[] columnItems;
	private final String[] columnNames;
	public final String[] columnDescriptions;
	private final JTree tree;
	private final Set<DefaultMutableTreeNode> selectedNodes;
	private final Record options;
	private final ControlFlags calculator;
	private final CellFormatter2 resolver;
	
	TreeTableExportModel( AppContext analysis, ViewMode mode, Record curOpt, ThreatTreeBuilder content )
	{
		this.analysis = analysis;
		this.mode = mode;
		
		this.resolver = analysis.getViewTools();
		this.calculator = analysis.getViewToolState();
		
		options = curOpt;
		tree = content.getTree();
		selectedNodes = content.getSelectedNodes();
		
		columnCount = 2 + analysis.getColumns().size();

		columnItems = new Column[columnCount];
		columnNames = new String[columnCount];
		columnNames[1] = Messages.get(texts[0]);
		columnDescriptions = new String[columnCount];
		int i = 2;
		for (Column col : analysis.getColumns())
		{
			columnItems[i] = col;
			columnNames[i] = col.getName(); 
			columnDescriptions[i++] = col.getDescription();
		}
	}
	
	public DefaultMutableTreeNode getNodeAt( int row ) 
	{
		TreePath path = tree.getPathForRow(row);
		if (path == null)
			return null;
		return (DefaultMutableTreeNode )path.getLastPathComponent();
	}	

	@Override
	public Object getRowValue( int row )
	{
		return getNodeAt(row).getUserObject();
	}

	// Cell state of a tree item, or null if the object is no such item
	private CellState unwrap( Object object )
	{
		try
		{
			return ((TreeItem )object).getItem();
		}
		catch (Exception dontCare)
		{
		}
		return null;
	}
	
	Column getColumn(int index)
	{
		return columnItems[index];
	}

	@Override
	public int getColumnCount()
	{
		return columnCount;
	}

	@Override
	public Class<?> getColumnClass(int col)
	{
		if (col == 0)
			return Boolean.class;
		else if (col == 1)
			return JTree.class;
		else
		{
			if (mode == ViewMode.IMPACT || analysis.usesSecondaryMode())
				return String.class;
			else
				return ColorLevel.class;
		}
	}

	@Override
	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	@Override
	public int getRowCount()
	{
		return tree.getRowCount();
	}
	
	// MARK -- Calculate values of cells at UI...
	
	@Override
	public Object getValueAt( int row, int col )
	{	
		try
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode )tree.getPathForRow(row).getLastPathComponent();

			if (col == selectedColumn)
				return selectedNodes.contains(node);
		
			else
			{
				Column column = columnItems[col];	
				if (column == null)
					return null;
				return cellValue(node, column);
			}
		}
		catch (Exception error) 
		{
			DebugLog.logException(error, texts[12]);
		}
		
		return null;
	}
	
	private Object cellValue( DefaultMutableTreeNode node, Column column )
	{
		Object userObject = node.getUserObject();
		
		if (userObject instanceof AppContext)
			return projectValue(column);
	
		else if (userObject instanceof ItemRegistry)
			return projectValue(column);
		
		else if (userObject instanceof Item2)
			return itemValue((Item2 )userObject, null, null, column, null);

		else if (userObject instanceof ItemRow)
			return itemRowValue((ItemRow )userObject, column);
				
		else if (userObject instanceof DetailItem)
			return detailValue((DetailItem )userObject, column);
		
		else if (userObject instanceof MatchItem)
			return matchValue((MatchItem )userObject, column);
			
		else if (userObject instanceof RefItem)
			return refValue((RefItem )userObject, column);
					
		else if (userObject instanceof PairItem)
		{
			PairItem pair = (PairItem )userObject;
			return itemValue(pair.getFirst(), pair.getSecond(), null, null, column);
		}

		else if (userObject instanceof ChildItem)
			return childValue((ChildItem )userObject, column);
		
		else if (userObject instanceof SiblingItem)
			return siblingValue((SiblingItem )userObject, column);
				
		else if (unwrap(userObject) != null)
			return stateValue(unwrap(userObject), column);
			
		else if (userObject instanceof UnitInstance)
			return unitValue((UnitInstance )userObject, column);
		
		else
		{
			Log.logPair(texts[10], userObject.getClass());
			return nodeValue(node, column);
		}
	}
	
	// Aggregates the values of the child nodes
	private Object nodeValue( DefaultMutableTreeNode parentNode, Column column )
	{
		if (mode == ViewMode.IMPACT)
			return sumChildren(parentNode, column);
		else
		{
			if (analysis.usesPrimaryMode())
				return maxChildren(parentNode, column);
			else
				return sumChildrenSafe(parentNode, column);
		}
	}
	
	private NumberValue sumChildren( DefaultMutableTreeNode parentNode, Column column )
	{
		NumberValue acc = NumberValue.zero();
		Enumeration children = parentNode.children();
		while (children.hasMoreElements())
		{
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode )children.nextElement();
			NumberValue thisValue = (NumberValue )cellValue(childNode, column);
			acc = NumberValue.sum(analysis, acc, thisValue);
		}

		return acc;
	}
	
	private ColorLevel maxChildren( DefaultMutableTreeNode parentNode, Column column )
	{
		ColorLevel acc = ColorLevel.NONE;
		Enumeration children = parentNode.children();
		while (children.hasMoreElements())
		{
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode )children.nextElement();
			ColorLevel thisValue = (ColorLevel )cellValue(treeNode, column);
			acc = ColorLevel.maxLevel(acc, thisValue);
		}

		return acc;
	}
	
	private NumberValue sumChildrenSafe( DefaultMutableTreeNode parentNode, Column column )
	{
		NumberValue acc = NumberValue.zero();
		Enumeration children = parentNode.children();
		while (children.hasMoreElements())
		{
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode )children.nextElement();
			acc = NumberValue.sum(analysis, acc, (NumberValue )cellValue(treeNode, column));
		}

		return acc;
	}	
	
	// ---------------------------
	
	private Object projectValue( Column column )
	{
		Object result;
		
		if (mode == ViewMode.IMPACT)
		{
			result = calculator.projectImpact(options, null, column);
			if (result == null || ((NumberValue )result).getDoubleValue() == 0.0)
				result = null;
		}
		else
		{
			if (analysis.usesPrimaryMode())
				result = calculator.projectLevel(options, null, column);
			else
			{
				result = calculator.projectRisk(options, null, column);
				if (result == null || ((NumberValue )result).getDoubleValue() == 0.0)
					result = null;
			}
		}
		
		return result;
	}
	
	private Object itemValue( Item2 model, Item2 unit, Asset asset, Column column, Column secondColumn )
	{
		Object result;
		
		if (mode == ViewMode.IMPACT)
		{
			result = calculator.itemImpact(options, model, unit, asset, column, secondColumn);
			
			if (result == null || ((NumberValue )result).getDoubleValue() == 0.0)
				result = null;
			
			return result;
		}
		else
		{
			if (analysis.usesPrimaryMode())
				result = calculator.itemLevel(options, model, unit, asset, column, secondColumn);
			else
			{
				result = calculator.itemRisk(options, model, unit, asset, column, secondColumn);
				if (result == null || ((NumberValue )result).getDoubleValue() == 0.0)
					result = null;
			}
		}

		return result;
	}
	
	// MARK -- Item row
	
	private Object itemRowValue( ItemRow row, Column column )
	{
		if (column != row.getColumn())
			return null;
		
		Object result;
		if (mode == ViewMode.IMPACT)
		{
			result = calculator.itemImpact(options, row.getNode(), null, null, column, null);
			if (result == null || ((NumberValue )result).getDoubleValue() == 0.0)
				result = null;
			
			return result;
		}
		else
		{
			if (analysis.usesPrimaryMode())
				result = calculator.itemLevel(options, row.getNode(), null, null, column, null);
			else
			{
				result = calculator.itemRisk(options, row.getNode(), null, null, column, null);
				if (result == null || ((NumberValue )result).getDoubleValue() == 0.0)
					result = null;
			}
		}

		return result;
	}

	// ---------------------------
	
	private Object totalValue( TotalItem total, Column column )
	{
		if (analysis.usesPrimaryMode())
		{
			if (mode == ViewMode.IMPACT)
				return totalAmount(total, column);
			else
				return totalLevel(total, column);
		}
		else
		{
			if (mode == ViewMode.IMPACT)
				return totalNumber(total, column);
			else
				return totalFallback(total, column);
		}
	}
	
	private Object detailValue( DetailItem detail, Column column )
	{
		Column detailColumn = detail.getColumn();
		Entry value = calculator.findEntry(detail.getFirst(), detailColumn, detail.getSecond(), detail.getAsset(), column);

		if (value == null)
		{
			return null;
		}
		else
		{
			if (mode == ViewMode.IMPACT)
				return value.valueAt(options);
			else if (analysis.usesPrimaryMode())
				return value.rateAt(options);
			else
				return value.altValueAt(options);
		}	
	}

	private Object matchValue( MatchItem match, Column column )
	{
		Column column2 = match.getColumn();
		List<Entry> entries = calculator.findEntries(match.getFirst(), column2, match.getSecond(), column);
		
		if (entries == null || entries.size() == 0)
			return null;
		
		for (Entry entry : entries)
		{
			// entries are matched by tag
			if (entry.getTradeInfo().equals(match.getTag()))
			{
				if (mode == ViewMode.IMPACT)
					return entry.valueAt(options);
				else if (analysis.usesPrimaryMode())
					return entry.rateAt(options);
				else
					return entry.altValueAt(options);
			}
		}
		
		return null;
	}
	
	private Object refValue( RefItem refItem, Column column )
	{
		Node4 ref = refItem.getRef();
		
		if (mode == ViewMode.IMPACT)
		{
			if (ref.getGroup() == column)
				return ref.getBoundsFor(options);
			else
				return NumberValue.zero();
		}
		else
		{
			if (analysis.usesPrimaryMode())
			{
				if (ref.getGroup() == column)
					return ref.getColorFor(options);
				else
					return Limits.NO_LEVEL;
			}
			else
			{
				if (ref.getGroup() == column)
					return ref.getSpanFor(options);
				else
					return NumberValue.zero();
			}
		}
	}
	
	private Object childValue( ChildItem child, Column column )
	{
		Entry value = calculator.findEntry(child.getFirst(), column, child.getSecond(), child.getAsset(), column);

		if (value == null)
		{
			return null;
		}
		else
		{
			if (mode == ViewMode.IMPACT)
				return value.valueAt(options);
			else if (analysis.usesPrimaryMode())
				return value.rateAt(options);
			else
				return value.altValueAt(options);
		}
	}
	
	private Object siblingValue( SiblingItem sibling, Column column )
	{
		List<Entry> siblings0 = calculator.findEntries(sibling.getFirst(), column, sibling.getSecond(), column);
		
		if (siblings0 == null || siblings0.size() == 0)
			return null;
		
		for (Entry entry : siblings0)
		{
			// entries are matched by tag
			if (entry.getTradeInfo().equals(sibling.getTag()))
			{
				if (mode == ViewMode.IMPACT)
					return entry.valueAt(options);
				else if (analysis.usesPrimaryMode())
					return entry.rateAt(options);
				else
					return entry.altValueAt(options);
			}
		}
		
		return null;
	}

	private Object stateValue( CellState state, Column column )
	{
		Node4 ref = resolver.lookupNode(state, column);
		if (ref == null)
			return null;
		
		if (mode == ViewMode.IMPACT)
			return ref.getBoundsFor(options);
		else if (analysis.usesPrimaryMode())
			return ref.getColorFor(options);
		else
			return ref.getSpanFor(options);
	}

	private Object unitValue( UnitInstance unit, Column column )
	{
		Cell cell = unit.getEffectFor(column);
		if (cell == null)
			return null;
		
		if (mode == ViewMode.IMPACT)
			return cell.getImpact(options);
		else if (analysis.usesPrimaryMode())
			return cell.getLevel(options);
		else
			return cell.getRisk(options);
	}
		
	// ---------------------------
	
	private NumberValue totalAmount( TotalItem total, Column column )
	{
		Column cause = total.getCause();
		Object acc = calculator.itemImpact(options, total.getSource(), total.getNode(), null, cause, column);
		
		return (NumberValue )acc;
	}
	
	private Double totalNumber( TotalItem total, Column column )
	{
		Column cause = total.getCause();

		return calculator.itemImpact(options, total.getSource(), total.getNode(), null, cause, column).getDoubleValue();
	}
	
	private ColorLevel totalLevel( TotalItem total, Column column )
	{
		Column cause = total.getCause();

		return calculator.itemLevel(options, total.getSource(), total.getNode(), null, cause, column);
	}

	private NumberValue totalFallback( TotalItem total, Column column )
	{
		Column cause = total.getCause();
		return calculator.itemRisk(options, total.getSource(), total.getNode(), null, cause, column);
	}

	// ===========================================================================================
	// MARK -- Data export
	// ===========================================================================================
	
	void export( String format, File file )
		throws FileNotFoundException, UnsupportedEncodingException
	{
		boolean condition = (format.equals(texts[11]));
		
		if (condition)
		{
			XmlStreamWriter fe = new XmlStreamWriter(file, texts[13], analysis);
			
			GraphExporter.writeGridRules(fe, analysis, null, null);
			
			fe.close();
			return;
		}

		PrintWriter pw = new CharsetPrintWriter(file, texts[1]);
	
		List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		
		// without a selection all visible rows are exported
		if (selectedNodes.isEmpty())
		{
			int rowCount = tree.getRowCount();
			for (int i=0; i < rowCount; i++)
				nodes.add(getNodeAt(i));
		}
		else
			collectNodes(nodes);


		boolean condition2 = (format.equals(texts[2]));
		
		if (condition2)
		{
			writeDocument(nodes, pw);
		}
		else
			writeRows(nodes, pw);
			
		pw.close();
	}

	private void collectNodes( List<DefaultMutableTreeNode> exportNodes )
	{
		try
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode )tree.getModel().getRoot();
			
			// selected nodes together with all their ancestors
			Set<DefaultMutableTreeNode> nodes = new HashSet<DefaultMutableTreeNode>(selectedNodes);
			Enumeration enumeration = root.preorderEnumeration();
			while (enumeration.hasMoreElements())
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode )enumeration.nextElement();
				
				if (selectedNodes.contains(treeNode))
				{
					DefaultMutableTreeNode current = treeNode;
		
					while (current != null)
					{
						nodes.add(current);
					
						try
						{
							current = (DefaultMutableTreeNode )current.getParent();
						}	
						catch (Exception aliensArePresent)
						{
							break;
						}
					}
				}
			}
			
			// check each node in original order and add them to the
			// list if they should be included
			enumeration = root.preorderEnumeration();
		
			while (enumeration.hasMoreElements())
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode )enumeration.nextElement();
				
				if (nodes.contains(treeNode))
					exportNodes.add(treeNode);
			}
		}

		catch (Exception error0)
		{
			Log.logException(error0);
		}
	}

	private void writeRows( List<DefaultMutableTreeNode> nodes, PrintWriter pw )
	{
		CsvWriter csv = new CsvWriter(pw, analysis);

		for (int i = 1; i < columnNames.length; i++)
		{
			csv.writeString(columnNames[i]);
		}
	
		csv.flush();		// flush header row to output as well
		
		for (DefaultMutableTreeNode node : nodes)
		{
			writeRow(csv, node.getUserObject());
		}
	}
	
	private void writeRow( CsvWriter csv, Object userObject )
	{
		if (userObject instanceof Item2)						// model
		{
			Item2 node = (Item2 )userObject;
			csv.writeIntWithName(0 * 1, node.toString());
			
			if (node.hasChildren() == true)					// do not print values for nodes with children
			{
				csv.flush();
				return;
			}

			writeItemColumns(node, null, null, csv);
			csv.flush();
		}
		else if (userObject instanceof PairItem)				// model/unit
		{
			PairItem pair = (PairItem )userObject;
		
			Item2 node = pair.getSecond();
			csv.writeIntWithName(1 * 1, node.toString());
			
			if (node.hasChildren() == true)					// do not print values for nodes with children
			{
				csv.flush();
				return;
			}

			writeItemColumns(pair.getFirst(), node, null, csv);			
			csv.flush();
		}
		else if (userObject instanceof ChildItem)
		{
			ChildItem child = (ChildItem )userObject;
			
			Asset asset = child.getAsset();
			csv.writeIntWithName(2 * 1, asset.getDisplayName());
			
			for (int i=2; i < columnCount; i++)
			{
				csv.writeObject(childValue(child, getColumn(i)));
			}
			
			csv.flush();
		}
		else if (userObject instanceof SiblingItem)
		{
			SiblingItem sibling = (SiblingItem )userObject;
			
			Config tag = sibling.getTag();
			csv.writeIntWithName(2 * 1, tag.getDisplayName());

			for (int i=2; i < columnCount; i++)
			{
				csv.writeObject(siblingValue(sibling, getColumn(i)));
			}
			
			csv.flush();
		}
		else if (unwrap(userObject) != null)
		{
			CellState state = unwrap(userObject);
			Item2 model = state.getModel();
			Asset asset = state.getPeriod();

			csv.writeIntWithName(2 * 1 , asset.getDisplayName());
			writeItemColumns(null, model, asset, csv);
			csv.flush();
		}
		else if (userObject instanceof ItemRow)	
		{
			ItemRow row = (ItemRow )userObject;
			
			Column column = row.getColumn();
			csv.writeIntWithName(1 * 1, column.getDescription());
			
			for (int i=2; i < columnCount; i++)
			{
				csv.writeObject(itemRowValue(row, getColumn(i)));
			}
				
			csv.flush();
		}
		else if (userObject instanceof TotalItem)
		{
			TotalItem total = (TotalItem )userObject;
			
			Item2 model = total.getNode();
			csv.writeIntWithName(2 * 1, model.toString());
			
			if (model.hasChildren() == true)					// do not print values for nodes with children
			{
				csv.flush();
				return;
			}

			for (int i=2; i < columnCount; i++)
			{
				csv.writeObject(totalValue(total, getColumn(i)));				// complete row
			}

			csv.flush();
		}
		else if (userObject instanceof DetailItem)
		{
			DetailItem detail = (DetailItem )userObject;
			
			Asset effect = detail.getAsset();
			csv.writeIntWithName(3 * 1, effect.getDisplayName());
			
			for (int i=2; i < columnCount; i++)
			{
				csv.writeObject(detailValue(detail, getColumn(i)));
			}
			
			csv.flush();
		}
		else
			Log.logPair(texts[3], userObject.getClass());
	}

	private void writeItemColumns( Item2 model, Item2 loc, Asset asset, CsvWriter csv )
	{
		for (int i=2; i < columnCount; i++)
		{
			csv.writeObject(itemValue(model, loc, asset, getColumn(i), null));			
		}	
	}
	
	private void writeDocument( List<DefaultMutableTreeNode> nodes, PrintWriter pw )
	{
		HtmlWriter html = new HtmlWriter(pw);
		
		if (mode == ViewMode.IMPACT)
		{
			html.beginItem(1, Messages.format(texts[8], TextStyle.Sentence));
		}
		else 
			html.beginItem(1, Messages.format(texts[4], TextStyle.Sentence));
		
		if (Record.isNone(options))
		{
			html.endItem(2, Messages.format(texts[7], TextStyle.Sentence));
		}
		else
			html.endItem(2, options.getFullLabel());
		
		html.setStyle(new ColumnFormat(1.0, 1, columnNames.length - 1, "", texts[5], texts[9]));
		html.endTable();

		// write column headers
		for (int i = 1; i < columnNames.length; i++)
		{
			html.writeEntryCell(columnNames[i]);
		}
		html.endGroup();
	
		for (DefaultMutableTreeNode node : nodes)
		{
			Object userObject = node.getUserObject();
			
			html.endTable();
			writeHtmlRow(html, userObject);
			html.endGroup();
		}

		html.beginTable();
	
		html.flushAll();
	}
	
	private void writeHtmlRow( HtmlWriter html, Object userObject )
	{
		if (userObject instanceof Item2)						// model
		{
			Item2 node = (Item2 )userObject;
			html.writeFieldCell(html.labelFor(0 * 2) + node.toString());
			
			if (node.hasChildren() == true)					// do not print values for nodes with children
				return;
			
			writeHtmlItemColumns(html, node, null, null);
		}
		else if (userObject instanceof PairItem)				// node/unit
		{
			PairItem pair = (PairItem )userObject;
			
			Item2 node = pair.getSecond();
			html.writeFieldCell(html.labelFor(1 * 2) + node.toString());

			if (node.hasChildren() == true)					// do not print values for nodes with children
				return;
			
			writeHtmlItemColumns(html, pair.getFirst(), node, null);
		}
		else if (userObject instanceof ChildItem)
		{
			ChildItem child = (ChildItem )userObject;
			
			Asset asset = child.getAsset();
			html.writeFieldCell(html.labelFor(2 * 2) + asset.getDisplayName());
			
			for (int i=2; i < columnCount; i++)
			{
				ThreatTreeBuilder.renderValue(html, childValue(child, getColumn(i)));
			}
		}
		else if (userObject instanceof SiblingItem)
		{
			SiblingItem sibling = (SiblingItem )userObject;
			
			Config tag = sibling.getTag();
			html.writeFieldCell(html.labelFor(2 * 2) + tag.getDisplayName());

			for (int i=2; i < columnCount; i++)
			{
				ThreatTreeBuilder.renderValue(html, siblingValue(sibling, getColumn(i)));
			}
		}
		else if (unwrap(userObject) != null)
		{
			CellState state = unwrap(userObject);
			Item2 model = state.getModel();
			Asset asset = state.getPeriod();

			html.writeFieldCell(html.labelFor(2 * 2) + asset.getDisplayName());
			writeHtmlItemColumns(html, null, model, asset);
		}
		else if (userObject instanceof ItemRow)	
		{
			ItemRow row = (ItemRow )userObject;
			
			Column column = row.getColumn();
			html.writeFieldCell(html.labelFor(1 * 2) + column.getDescription());
			
			for (int i=2; i < columnCount; i++)
			{
				ThreatTreeBuilder.renderValue(html, itemRowValue(row, getColumn(i)));
			}
		}
		else if (userObject instanceof TotalItem)
		{
			TotalItem total = (TotalItem )userObject;
			
			Item2 model = total.getNode();
			html.writeFieldCell(html.labelFor(2 * 2) + model.toString());
			
			if (model.hasChildren() == true)					// do not print values for nodes with children
				return;
			
			for (int i=2; i < columnCount; i++)
			{
				ThreatTreeBuilder.renderValue(html, totalValue(total, getColumn(i)));
			}
		}
		else if (userObject instanceof DetailItem)
		{
			DetailItem detail = (DetailItem )userObject;
			
			Asset effect = detail.getAsset();
			html.writeFieldCell(html.labelFor(3 * 2) + effect.getDisplayName());
			
			for (int i=2; i < columnCount; i++)
			{
				ThreatTreeBuilder.renderValue(html, detailValue(detail, getColumn(i)));
			}
		}
		else
			Log.logPair(texts[6], userObject.getClass());
	}
	
	
	private void writeHtmlItemColumns( HtmlWriter html, Item2 model, Item2 loc, Asset asset )
	{
		for (int i=2; i < columnCount; i++)
		{
			ThreatTreeBuilder.renderValue(html, itemValue(model, loc, asset, getColumn(i), null));
		}	
	}
}
