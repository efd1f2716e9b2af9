package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeExporter
{
	public TreeExporter (
		JTree tree,
		AppContext session,
		Record namer,
		Report root_,
		Map<GroupNode, PolicyScope> cellValues,
		ValueTable extraListener
	)
	{
		this.tree = tree;
		this.session = session;
		this.namer = namer;
		root = root_;
		this.cellValues = cellValues;
		renderers = session.getUndoManager();

		_appState = session.getNodeRegistry();

		listener = extraListener;
	}

	public void export (
		PrintWriter out,
		Collection<Object> nodesToExport,
		Collection<GroupNode> groupsToExport,
		FilterSpec viewFilter
	)
	{
		if (groupsToExport != null)
		{
			_columns = new ArrayList<> ();
			for (GroupNode node0 : session.getNodes())
			{
				if (groupsToExport.contains(node0))
					_columns.add (node0);
			}
		}
		else
		{
			_columns = session.getNodes();
		}

		CsvWriter csv = new CsvWriter (out, session);

		csv.writeString (texts [12]); csv.writeString (texts [16]);

		for (int i = 0; i < _columns.size(); i++)
		{
			csv.writeString (texts [8]);
		}

		csv.writeString (texts [15]);

		for (int i = 0; i < _columns.size(); i++)
		{
			csv.writeString (texts [5]);
		}

		csv.flush();

		csv.writeString (Messages.lookup (texts [19]));
		csv.writeString (Messages.lookup (texts [11]));

		for (GroupNode node : _columns)
		{
			csv.writeString (node.getName());
		}

		csv.writeString (texts [18]);

		for (GroupNode node : _columns)
		{
			csv.writeString (node.getName());
		}

		csv.flush();

		int rowCount = tree.getRowCount();

		for (int row = 0; row < rowCount; row++)
		{
			TreePath path = tree.getPathForRow (row);
			if (path != null)
			{
				int depth = path.getPathCount();
				DefaultMutableTreeNode mnode = (DefaultMutableTreeNode)path.getLastPathComponent();
				Object node = mnode.getUserObject();

				boolean include =
					nodesToExport == null ||
					nodesToExport.isEmpty() ||
					nodesToExport.contains (node);

				if (include)
				{
					if (node.getClass() == Report.class)
					{
						writeGroup (csv, depth, (Report)node);
						continue;
					}

					if (node.getClass() == TreeNode4.class)
					{
						writeTableNode (csv, depth, (TreeNode4)node, viewFilter);
						continue;
					}

					if (node instanceof LabelWrapper)
					{
						writeWrapper (csv, depth, (LabelWrapper)node, viewFilter);
						continue;
					}

					if (node instanceof Node2)
					{
						writeRow (csv, depth, (Node2)node, viewFilter);
						continue;
					}

					if (node instanceof ConditionalNode)
						writeTableNode (csv, depth, ((ConditionalNode)node).getBody(), viewFilter);
				}
			}
		}
	}

	private void writeGroup (CsvWriter csv, int depth, Report node)
	{
		csv.writeString (texts [9] + node.getName());
		csv.writeString (node.getLabel());
		csv.flush();
	}

	private void writeWrapper (CsvWriter csv, int depth, LabelWrapper node, FilterSpec viewFilter)
	{
		if (node == null)
			return;

		writeTableNode (csv, depth, node.getBody(), viewFilter);
	}

	private void writeTableNode (CsvWriter csv, int depth, TreeNode4 node, FilterSpec viewFilter)
	{
		if (node == null)
			return;

		if (node.isHidden())
			csv.writeString (texts [10] + node.getTitle());
		else
			csv.writeString (texts [17] + node.getTitle());

		csv.writeIntWithName (depth - 1, node.toString());

		for (GroupNode column : _columns)
		{
			csv.writeObject (BaseRating.render (viewFilter, node.getCandidate (
				cellValues.get (column),
				namer
			)));
		}

		csv.endArray();

		CellFormatter formatter = renderers.formatterFor (node);
		for (GroupNode column : _columns)
		{
			if (formatter == null)
			{
				csv.endArray();
			}
			else
			{
				csv.writeObject (formatter.format (column, namer));
			}
		}

		csv.flush();
	}

	private void writeRow (CsvWriter csv, int depth, Node2 node, FilterSpec viewFilter)
	{
		if (node == null)
			return;

		csv.writeString (texts [4] + node.getText());
		csv.writeIntWithName (depth - 1, node.toString());

		for (GroupNode column : _columns)
		{
			Measure rating = cellValues.get (column)
				.getSelectionState()
				.scoreOf (node, namer);

			if (rating.getLevel() == 2 && session.getModeState().getMode() == 1)
			{
				csv.endArray();
			}
			else
			{
				csv.writeObject (Measure.formatBySpec (viewFilter, rating));
			}
		}

		csv.writeString (texts [7] + node.getSuffix());

		CellFormatter formatter = renderers.formatterFor (node);
		for (GroupNode column : _columns)
		{
			if (formatter == null)
			{
				csv.endArray();
			}
			else
			{
				csv.writeObject (formatter.format (column, namer));
			}
		}

		csv.flush();
	}

	public void load (Reader reader)
	{
		CsvReader csv = new CsvReader (reader, session.getModeState().getLocale());

		if (csv.getField (0).equalsIgnoreCase (texts [20]))
		{
			parseCommands (csv);
		}
		else
		{
			loadRemaining (csv);
		}
	}

	private void loadRemaining (CsvReader csv)
	{

	}

	private void parseCommands (CsvReader csv)
	{
		ImportState state = new ImportState (this, csv.fieldCount());

		csv.advance();

		// The header row tells which column holds what
		for (int colIdx = 0; colIdx < csv.fieldCount(); colIdx++)
		{
			String cell = csv.getField (colIdx);

			if (cell.equalsIgnoreCase (texts [20]))
			{
				state.commandRow = colIdx;
				continue;
			}

			if (cell.equalsIgnoreCase (texts [18]))
			{
				state.valueRow = colIdx;
				continue;
			}

			if (cell.equalsIgnoreCase (texts [6]))
			{
				String rowName = csv.getValue (colIdx).trim();
				GroupNode node = session.getNodeRegistry().findNode(rowName);

				if (node != null)
					state.rowKeys [colIdx] = node;
				continue;
			}

			if (cell.equalsIgnoreCase (texts [0]))
			{
				String label = csv.getValue (colIdx).trim();
				GroupNode key = session.getNodeRegistry().findNode(label);
				if (key != null)
					state.colKeys [colIdx] = key;
				continue;
			}
		}

		List<Object> changedLabels = new ArrayList <> ();

		for (int row = 0; row < state.getCount(); row++)
		{
			GroupNode node = state.rowKeys [row];
			if (node != null)
				changedLabels.add (node.getName());
		}

		String labels = changedLabels.toString();
		AppLogger.logLocalized (LogLevel.INFO, texts [1] + labels);

		try
		{
			for (;;)
			{
				if (!csv.advance())
					break;

				String content = csv.getValue (state.commandRow);
				if (content.length() < 2)
					Log.logPair (texts [2], content.length());

				String item = content.substring (2);

				if (content.startsWith (texts [13]))
				{
					if (!tryApplyKey (csv, item, state))
						AppLogger.logDuplicateOf (root, item);
					continue;
				}

				if (content.startsWith (texts [3]))
				{
					if (!tryApplyKey (csv, item, state))
						AppLogger.logSource (root, item);
					continue;
				}

				if (content.startsWith (texts [14]))
				{
					if (!tryApplyRef (csv, item, state))
						AppLogger.logOnceDuplicateField (item);
					continue;
				}
			}
		}
		catch (Exception ex)
		{
			Log.logException (ex);
		}
	}

	private boolean tryApplyKey (CsvReader csv, String item, ImportState state)
	{
		CatalogItem claimant = root.getOrCreateItem (item);
		if (claimant != null)
		{
			applyCells (csv, state, claimant);
			return true;
		}

		return false;
	}

	private boolean tryApplyRef (CsvReader csv, String item, ImportState state)
	{
		NodeTree tree = Registry.getNodeTree();
		String typeValue = state.valueRow < 0 ? null : csv.getValue (state.valueRow);
		String typeName = null;
		if (typeValue != null && typeValue.startsWith (texts [21]))
		{
			typeName = typeValue.substring (2);
		}

		Node2 node = tree.findNode (item, typeName);
		if (node == null)
		{
			AppLogger.logOnceDuplicateField (item);
			return false;
		}

		applyCells (csv, state, node);

		return true;
	}

	private void applyCells (CsvReader csv, ImportState state, TreeNode3 node)
	{
		FilterApplier undoManager = session.getUndoManager();
		for (int colIdx = 0; colIdx < state.getCount(); colIdx++)
		{
			GroupNode key = state.rowKeys [colIdx];
			if (key != null)
			{
				String cell = csv.getValue (colIdx);
				Verdict type = parseType (cell);
				if (type == null)
				{
					AppLogger.logBadKey (cell);
				}
				else if (!Verdict.isNone (type))
				{
					if (listener != null)
						listener.applyOverride (node, key, type);
					node.paintWith (cellValues.get (key), namer, type);
				}
			}

			key = state.colKeys [colIdx];
			if (key != null)
			{
				String annotation = csv.getValue (colIdx);
				if (annotation != null && annotation.length() > 0)
				{
					undoManager.setDescription (key, node, namer, annotation);
				}
			}
		}
	}

	private Verdict parseType (String cell)
	{
		// Anything from the opening parenthesis on is ignored
		int openPos = cell.indexOf ('(');
		if (openPos >= 0)
		{
			cell = cell.substring (0, openPos);
		}

		Verdict result = Verdict.parse (cell);
		if (result != null)
			return result;

		try
		{
			return Verdict.fromCode (NumberFormatter.parseAmount (cell));
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	private final JTree tree;
	private final AppContext session;
	private final Record namer;
	private final Map<GroupNode, PolicyScope> cellValues;
	private Tree _appState;
	private final ValueTable listener;
	private List<GroupNode> _columns;

	private final FilterApplier renderers;
	private final Report root;

	private final static String [] texts;

	// Decodes the string table
	static
	{
		String[] decoded = new String [22];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		int key = 43;
		boolean lastPart = false;

		while (true)
		{
			if (data.isEmpty()) break;
			char[] chars = data.substring (++position, position + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
					case 0:
						mask = 89;
						break;
					case 1:
						mask = 18;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 64;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 119;
						break;
					default:
						mask = 20;
						break;
				}
				chars [index] = (char) (chars [index] ^ (key ^ mask));
				index++;
			}
			while (index < chars.length);

			decoded [count++] = new String (chars).intern();

			if ((position += chunkLength) < dataLength)
			{
				chunkLength = data.charAt (position);
				continue;
			}

			if (lastPart)
				break;

			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			position = -1;
			key = 38;
			lastPart = true;
		}

		texts = decoded;
	}
}
