/*
 * Shows a JTree of catalog items next to a DataTable whose RowModel reads that tree's rows. The
 * tree has the secondary registry as its root, its items below, and matching primary-registry
 * items as leaves. The constructor builds and collapses the tree, then builds the model and table
 * and sets each column's renderer, width and header tooltip. It binds the zoom, copy and paste
 * shortcuts only when the group is editable. Public methods either forward to the row model or
 * walk tree nodes to collapse and select paths, then fire a data change so the table re-reads the
 * tree.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Window;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTablePanel2 extends JPanel {
	private final AppContext workspace;
	private final GroupNode session;
	private final Report primaryRegistry;
	private final Report secondaryRegistry;
	private final boolean readOnly;

	/**
	 * Filled by the static initializer: entry 1 is the BorderLayout constraint for the scroll
	 * pane, entries 2 and 3 are message keys, and entry 0 is a heading key.
	 */
	private static final String[] labels;

	private final UndoHistory undoHistory;

	private final RowModel tableModel;
	private final DataTable table;
	private final RowSelectTree tree;
	private final TableColumnModel columnModel;

	private final TreeCellRenderer2 cellHighlighter;
	private final RelationFile treeLoader;
	/**
	 * Starts empty and is the same set handed to the RowModel and returned by getExpandedKeys, so
	 * both see the same contents.
	 */
	private final Set<Object> expandedKeys;

	private final PolicyScope primaryProvider;
	private final PolicyScope secondaryProvider;
	private final ExpandAction expandAction;
	private final CopyAction mouseHandler;
	private final PasteAction keyHandler;
	private final Map<Record,TableColumn> columnsByKey = new HashMap<Record,TableColumn>();

	static {
		// Decodes the label table from two encoded blobs of chunks.
		String[] decoded = new String[4];
		int count = 0;
		String blob = "";
		int blobLength = blob.length();
		// Only the first chunk's length is fixed here. After each chunk, the character at pos
		// holds the next chunk's length, and reading resumes one past it.
		int chunkLength = 13;
		int pos = -1;
		int key = 49;
		boolean lastBlob = false;
		while (true) {
			if (blob.isEmpty()) break;
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int idx = 0;
			do {
				int mask;
				switch (idx % 7) {
				case 0:
					mask = 54;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 97;
					break;
				default:
					mask = 26;
					break;
				}
				// Each character is XORed with the current key combined with a mask, and the mask
				// repeats every seven positions within the chunk.
				chars[idx] = (char) (chars[idx] ^ (key ^ mask));
				idx++;
			} while (idx < chars.length);
			// Each decoded chunk fills the next of the four label slots in order.
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			// When the first blob runs out, the state is reset for the second blob with its own
			// first-chunk length and key. The loop ends once the second blob is consumed.
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = blob.length();
			chunkLength = 7;
			pos = -1;
			key = 79;
			lastBlob = true;
		}
		labels = decoded;
	}

	public TreeTablePanel2(GroupNode model, Window parentWindow, RelationFile loader,
			PolicyScope primaryProvider, PolicyScope secondaryProvider,
			List<Record> initialRows) {
		// The group's owner supplies the workspace and undo history, and each provider's source
		// becomes the matching registry. The group's editability decides readOnly.
		super(new BorderLayout());
		this.workspace = model.owner;
		this.session = model;
		this.treeLoader = loader;
		this.expandedKeys = new HashSet<Object>();
		this.undoHistory = workspace.getModelStore().getUndoHistory();
		this.primaryRegistry = primaryProvider.getSource();
		this.secondaryRegistry = secondaryProvider.getSource();
		this.readOnly = !model.isEditable();
		this.primaryProvider = primaryProvider;
		this.secondaryProvider = secondaryProvider;

		// The tree must exist before the RowModel, because the model is built on top of it.
		DefaultMutableTreeNode rootNode = buildTree();
		tree = new RowSelectTree(workspace, rootNode);
		// The tree and the table get the same scaled row height.
		int rowHeight = ThemeDefaults.getScaledFontSize();
		tree.setRowHeight(rowHeight);
		// Rows are expanded first so that collapseAllExceptLeaves can see the deeper rows before
		// it collapses them.
		tree.expandVisibleRows();
		collapseAllExceptLeaves(tree);

		tableModel = new RowModel(tree, primaryProvider, secondaryProvider, expandedKeys, initialRows);
		table = new DataTable(tableModel);
		table.applyRowHeight(rowHeight);
		table.setGridColor(Color.LIGHT_GRAY);

		columnModel = table.getColumnModel();

		// This is the total column count and bounds both column loops below.
		int layerCount = columnModel.getColumnCount();
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		TableMouseHandler mouseListener = new TableMouseHandler(this);
		table.addMouseListener(mouseListener);

		JTableHeader tableHeader = table.getTableHeader();
		installHeaderTips(tableHeader);
		tableHeader.setReorderingAllowed(false);

		cellHighlighter = new TreeCellRenderer2(tree, table);
		cellHighlighter.setHighlight(primaryRegistry, Color.CYAN);
		cellHighlighter.setTextFor(workspace, secondaryRegistry);

		// getColumn takes view indexes, while tableModel.b and the others are model indexes. They
		// match here only because no column has been moved or removed yet.
		TableColumn labelColumn = columnModel.getColumn(tableModel.b);
		labelColumn.setCellRenderer(new TextCellRenderer2(0));

		TableColumn resultColumn = columnModel.getColumn(tableModel.c);
		resultColumn.setCellRenderer(cellHighlighter);

		TableColumn statusColumn = columnModel.getColumn(tableModel.d);
		StatusTableCellRenderer statusRenderer = new StatusTableCellRenderer();
		statusColumn.setCellRenderer(statusRenderer);

		columnModel.getColumn(tableModel.e)
				.setCellRenderer(new TextCellRenderer2(0));
		columnModel.getColumn(tableModel.f)
				.setCellRenderer(new TextCellRenderer2(0));
		columnModel.getColumn(tableModel.h)
				.setCellRenderer(new PlainTableCellRenderer());

		// A column that has a layer gets a boolean renderer, and a column that has a record gets a
		// RecordCellRenderer. If a column has both, the record renderer wins because it is set
		// second.
		for (int idx = 0; idx < layerCount; idx++) {
			Layer currentLayer = tableModel.layerAt(idx);
			if (currentLayer != null) {
				columnModel.getColumn(idx).setCellRenderer(new BooleanTableCellRenderer());
			}
			Record info = tableModel.recordAt(idx);
			if (info != null) {
				columnModel.getColumn(idx).setCellRenderer(new RecordCellRenderer(tableModel));
			}
		}

		new PlainTableCellRenderer();

		// Widths are chosen by model index. Column a is fixed at 50 pixels at most, column c
		// prefers 800, columns d, e, h and layer columns prefer 50, and every other column prefers
		// 100.
		for (int viewIdx = 0; viewIdx < layerCount; viewIdx++) {
			TableColumn column = columnModel.getColumn(viewIdx);
			int modelIdx = table.convertColumnIndexToModel(viewIdx);
			if (modelIdx == tableModel.a) {
				column.setMaxWidth(50);
				column.setPreferredWidth(50);
			} else if (modelIdx == tableModel.c) {
				column.setPreferredWidth(800);
			} else if (modelIdx == tableModel.d) {
				column.setPreferredWidth(50);
			} else if (modelIdx == tableModel.e) {
				column.setPreferredWidth(50);
			} else if (modelIdx == tableModel.h) {
				column.setPreferredWidth(50);
			} else {
				Layer layer = tableModel.layerAt(modelIdx);
				if (layer != null) {
					column.setPreferredWidth(50);
				} else {
					column.setPreferredWidth(100);
				}
			}
		}
		// Column e is removed only after the index-based renderer, tooltip and width setup, since
		// removing it shifts the view indexes of the columns after it.
		if (!Edition.isSupported()) {
			TableColumnRemover.removeColumnAt(table, tableModel.e);
		}

		JScrollPane scrollPane = new JScrollPane(table);

		// The expand action gets the scroll pane, the table, the result column index and the tree,
		// and it works from the parent window.
		expandAction = new ExpandAction(scrollPane, table, tableModel.c, tree,
				Messages.getMessage(labels[2]), parentWindow);

		add(scrollPane, labels[1]);

		SelectAction expandHandler = new SelectAction(this);
		mouseHandler = new CopyAction(this);
		keyHandler = new PasteAction(this);

		// All three actions are created either way, but their shortcuts are bound only when the
		// group is editable.
		if (!readOnly) {
			MenuShortcuts.bindZoomIn(table, expandHandler);
			MenuShortcuts.bindCopy(table, mouseHandler);
			MenuShortcuts.bindPaste(table, keyHandler);
		}
	}

	/**
	 * One listener holds tooltips per column and is chosen by model index: column f gets a
	 * message, record columns get the record's text, and layer columns get a heading. The heading
	 * is used when the menu builder's size is 1; otherwise the layer's own text is used.
	 */
	private void installHeaderTips(JTableHeader header) {
		ColumnHeaderTooltipListener tooltipListener = new ColumnHeaderTooltipListener();
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			int modelIdx = table.convertColumnIndexToModel(i);
			if (modelIdx == tableModel.f) {
				tooltipListener.setColumnTooltip(column, Messages.getMessage(labels[3]));
			}

			Record record = tableModel.recordAt(modelIdx);
			if (record != null) {
				tooltipListener.setColumnTooltip(column, record.toString());
			}

			Layer layer = tableModel.layerAt(modelIdx);
			if (layer != null) {
				if (workspace.getMenuBuilder().getSize() == 1) {
					tooltipListener.setColumnTooltip(column, Messages.getHeading(labels[0]));
				} else {
					tooltipListener.setColumnTooltip(column, layer.toString());
				}
			}
		}
		header.addMouseMotionListener(tooltipListener);
	}

	/**
	 * The root's user object is the secondary registry itself, and each of its items becomes a
	 * top-level child.
	 */
	private DefaultMutableTreeNode buildTree() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(secondaryRegistry);
		for (CatalogItem item : secondaryRegistry.getItems()) {
			root.add(buildItemNode(item));
		}
		return root;
	}

	/**
	 * An item with no body is dropped along with its whole subtree. Otherwise its related
	 * primary-registry items are added as leaves first, followed by its own child items in order.
	 */
	private DefaultMutableTreeNode buildItemNode(CatalogItem item) {
		TreeNode4 content = item.getBody();
		if (content == null) {
			return null;
		}
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		// Related names are looked up by the secondary registry's name and this item's text.
		List<String> relatedNames = treeLoader.getRelated(secondaryRegistry.getName(), item.getText());
		for (String name : relatedNames) {
			DefaultMutableTreeNode leafNode = buildLeaf(name);
			if (leafNode != null) {
				node.add(leafNode);
			}
		}
		for (CatalogItem child : item.getChildren()) {
			DefaultMutableTreeNode childNode = buildItemNode(child);
			if (childNode != null) {
				node.add(childNode);
			}
		}
		return node;
	}

	/**
	 * Returns null when the name is not in the primary registry, and the caller then skips it.
	 */
	private DefaultMutableTreeNode buildLeaf(String name) {
		CatalogItem item = primaryRegistry.getItem(name);
		if (item == null) {
			return null;
		}
		return new DefaultMutableTreeNode(item);
	}

	/**
	 * True only when the target body's registry has the primary registry's name. Any exception
	 * along the chain, such as a missing body, counts as no match.
	 */
	private boolean matchesPrimary(TreeNode3 target) {
		try {
			return target.getBody().getRegistry().getName().equals(primaryRegistry.getName());
		} catch (Exception e) {
			return false;
		}
	}

	private boolean matchesSecondary(TreeNode3 target) {
		try {
			return target.getBody().getRegistry().getName().equals(secondaryRegistry.getName());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * All row paths are collected first, because collapsing changes the row count and moves later
	 * rows. For each row whose user object is not exactly TreeNode4 (a subclass does not count),
	 * the row's parent is collapsed. Any exception on a row leaves that row as it is.
	 */
	private void collapseAllExceptLeaves(JTree uiTree) {
		List<TreePath> paths = new ArrayList<TreePath>();
		for (int row = 0; row < uiTree.getRowCount(); row++) {
			paths.add(uiTree.getPathForRow(row));
		}
		for (TreePath path : paths) {
			try {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				if (node.getUserObject().getClass() != TreeNode4.class) {
					uiTree.collapsePath(path.getParentPath());
				}
			} catch (Exception e) {
				// paths that cannot be inspected are left as they are
			}
		}
	}

	public void refresh() {
		tableModel.fireTableDataChanged();
		tableModel.refreshRows();
	}

	public boolean hasChanges() {
		return tableModel.hasChanges();
	}

	public void clearRows() {
		tableModel.clear();
	}

	public void flushEdits() {
		tableModel.flush();
	}

	public void triggerExpand() {
		expandAction.actionPerformed(null);
	}

	public void applyFilter(FilterSpec filter) {
		tableModel.applyFilter(filter);
	}

	void updateSelection(int mode, ObjectFilter filterTree) {
		// The tree changes first, then the table is told to re-read the tree's new row set.
		tree.expandRowsWith(mode, table.getSelectedRows(), filterTree);
		tableModel.fireTableDataChanged();
	}

	/**
	 * Type 4 collapses and selects the selected rows, and every other type is passed through to
	 * collapseRows. On an exception, the error is logged and no table refresh is fired.
	 */
	public void runRowAction(int type) {
		try {
			if (type == 4) {
				TreeCollapser.collapseAndSelect(workspace, tree, table.getSelectedRows());
			} else {
				TreeCollapser.collapseRows(workspace, type, tree, table.getSelectedRows());
			}
			tableModel.fireTableDataChanged();
		} catch (Exception e) {
			Log.logException(e);
		}
	}

	void applyToSelection() {
		tree.clearSelection();
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null || paths.length == 0) {
			// With no selected paths, the walk starts from the node at row 0.
			applyNodeState((DefaultMutableTreeNode) tree.getPathForRow(0).getLastPathComponent());
			tableModel.fireTableDataChanged();
			return;
		}
		for (TreePath path : paths) {
			applyNodeState((DefaultMutableTreeNode) path.getLastPathComponent());
		}
		tableModel.fireTableDataChanged();
	}

	/**
	 * Recursive walk. A Node2 stops the walk, and link kinds stop it too. A Control or Question
	 * with access NO is revealed and stops the walk. Dots goes on into the children, and any other
	 * access level stops. For example, a Question with Dots whose child Control has NO ends with
	 * that child revealed.
	 */
	private void applyNodeState(DefaultMutableTreeNode node) {
		Object userObject = node.getUserObject();
		if (userObject instanceof Node2) {
			return;
		}
		if (userObject instanceof CatalogItem) {
			CatalogItem content = (CatalogItem) userObject;
			switch (content.getKind()) {
			case Control:
			case Question:
				AccessLevel policy = session.getPolicy().getAccess(content);
				if (policy == AccessLevel.NO) {
					revealNode(node);
					return;
				}
				if (policy != AccessLevel.Dots) {
					return;
				}
				break;
			case See:
			case Reference:
			case ControlLink:
			case VRerefence:
			case FamilyLink:
				return;
			default:
				break;
			}
		}
		for (int childIdx = 0; childIdx < node.getChildCount(); childIdx++) {
			applyNodeState((DefaultMutableTreeNode) node.getChildAt(childIdx));
		}
	}

	public void expandSelection() {
		tree.clearSelection();
		TreePath[] paths = tree.getSelectionPaths();
		if (paths == null || paths.length == 0) {
			expandNode((DefaultMutableTreeNode) tree.getPathForRow(0).getLastPathComponent());
			tableModel.fireTableDataChanged();
			return;
		}
		for (TreePath path : paths) {
			expandNode((DefaultMutableTreeNode) path.getLastPathComponent());
		}
		tableModel.fireTableDataChanged();
	}

	/**
	 * A Node2 whose depth limit is 2 is revealed. So is a CatalogItem whose body, or failing that
	 * whose header, has depth limit 2. Unlike applyNodeState, the walk always continues into every
	 * child.
	 */
	private void expandNode(DefaultMutableTreeNode node) {
		Object userObject = node.getUserObject();
		if (userObject instanceof Node2) {
			if (((Node2) userObject).getDepthLimit() == 2) {
				revealNode(node);
			}
		} else if (userObject instanceof CatalogItem) {
			CatalogItem item = (CatalogItem) userObject;
			TreeNode4 body = item.getBody();
			Node2 header = item.getHeader();
			if (body != null && body.getDepthLimit() == 2) {
				revealNode(node);
			} else if (header != null && header.getDepthLimit() == 2) {
				revealNode(node);
			}
		}
		for (int childIdx = 0; childIdx < node.getChildCount(); childIdx++) {
			expandNode((DefaultMutableTreeNode) node.getChildAt(childIdx));
		}
	}

	/**
	 * collapsePath makes the node viewable by expanding its ancestors while closing the node
	 * itself. The path is then added to the current selection without clearing it.
	 */
	private void revealNode(DefaultMutableTreeNode node) {
		TreePath nodePath = new TreePath(node.getPath());
		tree.collapsePath(nodePath);
		tree.addSelectionPath(nodePath);
	}

	public void reloadState() {
		// The secondary provider is reset before the table re-reads, so cells show the reloaded
		// state.
		secondaryProvider.reset();
		tableModel.fireTableDataChanged();
	}

	public void setHighlightEnabled(boolean enabled) {
		// The data change is fired so that every cell is repainted with the new wrap setting.
		cellHighlighter.setWrap(enabled);
		tableModel.fireTableDataChanged();
	}

	public void exportTo(PrintWriter writer) {
		tableModel.writeTo(writer);
	}

	/**
	 * Returns the primary provider only when the target's registry name matches the primary
	 * registry. Any other case, including a lookup failure, gets the secondary provider.
	 */
	public PermissionNode providerFor(CatalogItem target) {
		return matchesPrimary(target) ? primaryProvider : secondaryProvider;
	}

	/**
	 * Walks from the target up through its parents while each one matches the group filter,
	 * storing the record's scope at each level. For example, if the target and its parent match
	 * but the grandparent does not, exactly two scopes are stored. The secondary provider is then
	 * reset.
	 */
	private void applyAcross(GroupNode group, Record record, CatalogItem target) {
		ScopedStateStore modelStore = workspace.getCounter();
		CatalogItem current = target;
		while (TreeNode3.matchesFilter(current, group)) {
			modelStore.putScope(group, record, current);
			current = current.getParent();
		}
		secondaryProvider.reset();
	}

	private void revealRow(int rowIdx) {
		TreePath targetPath = tree.getPathForRow(rowIdx);
		revealPath(targetPath);
	}

	/**
	 * The data change is fired after makeVisible and before the row index is read, so the table's
	 * rows match the expanded tree. The row is then selected and scrolled to in the result column.
	 */
	private void revealPath(TreePath path) {
		tree.makeVisible(path);
		tableModel.fireTableDataChanged();
		int rowIdx = tree.getRowForPath(path);
		tree.selectRow(table, rowIdx);
		TreeHelper.scrollToCell(path, tableModel.c, tree, table);
	}

	/**
	 * Static package-level accessors that give classes taking a panel argument read access to its
	 * private fields and delegate calls to its private helpers.
	 */
	static boolean isReadOnly(TreeTablePanel2 panel) { return panel.readOnly; }
	static DataTable getTable(TreeTablePanel2 panel) { return panel.table; }
	static RowModel getTableModel(TreeTablePanel2 panel) { return panel.tableModel; }
	static UndoHistory getUndoHistory(TreeTablePanel2 panel) { return panel.undoHistory; }
	static AppContext getWorkspace(TreeTablePanel2 panel) { return panel.workspace; }
	static GroupNode getSession(TreeTablePanel2 panel) { return panel.session; }
	static Set getExpandedKeys(TreeTablePanel2 panel) { return panel.expandedKeys; }
	static RowSelectTree getTree(TreeTablePanel2 panel) { return panel.tree; }
	static boolean matchesSecondaryRegistry(TreeTablePanel2 panel, TreeNode3 target) { return panel.matchesSecondary(target); }
	static boolean matchesPrimaryRegistry(TreeTablePanel2 panel, TreeNode3 target) { return panel.matchesPrimary(target); }
	static CopyAction getMouseHandler(TreeTablePanel2 panel) { return panel.mouseHandler; }
	static PasteAction getKeyHandler(TreeTablePanel2 panel) { return panel.keyHandler; }
	static ExpandAction getExpandAction(TreeTablePanel2 panel) { return panel.expandAction; }
	static void revealRowOf(TreeTablePanel2 panel, int rowIdx) { panel.revealRow(rowIdx); }
	static PolicyScope getSecondaryProvider(TreeTablePanel2 panel) { return panel.secondaryProvider; }
	static void applyAcrossOf(TreeTablePanel2 panel, GroupNode session, Record record, CatalogItem target) { panel.applyAcross(session, record, target); }
}
