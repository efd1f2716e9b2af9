/*
 * Builds a Swing window with two linked trees over one editing session of the project's inspector
 * model. The left tree shows page-registry groups and their items, and each item's notes, units
 * and child items. The right tree shows the export manager's chapters with their notes and
 * descriptors. The constructor opens the model session and records its start time; commit marks
 * the project dirty, revert rolls the model back, and either one reports a result code and
 * dismisses the window. Package-level static bridges give the separate action, listener and CSV
 * classes access to the private state, tree rebuilds and selection queries.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Implements ActionOwner, so each menu, toolbar and key action built in the constructor is handed
 * this window.
 */
public class BrowserWindow implements ActionOwner {
	private final AppContext project;
	private final JFrame frame;
	/**
	 * Model start time read right after begin(); hasChangesOf counts any later model version as an
	 * unsaved edit.
	 */
	private final long startTime;
	private final String title;
	private final Context2 model;
	/**
	 * One delete-key action shared by both trees; it is bound while each panel is built, so it
	 * must be assigned before either panel is built.
	 */
	private final TreeDeleteKeyAction keyHandler;
	private final GraphicsConfiguration graphicsConfig;
	private final Callback callback;
	/**
	 * Computed once from isEditAllowed. When set, neither tree gets the delete keystroke and
	 * hasChangesOf always returns false.
	 */
	private final boolean readOnly;
	private SelectableTree2 leftTree;
	private SelectableTree2 rightTree;
	/**
	 * Replaced on every full left refresh; refreshItem searches it, so it must stay the root of
	 * the model that leftTree currently shows.
	 */
	private DefaultMutableTreeNode leftRoot;
	private DefaultMutableTreeNode rightRoot;
	private PopupWindow popupWindow;

	public BrowserWindow(final AppContext project, final Callback callback, final String title,
			final GraphicsConfiguration graphicsConfig) {
		this.project = project;
		this.callback = callback;
		this.model = project.getInspector();
		// begin() runs before the start time is read, so the recorded baseline belongs to the
		// session just opened.
		this.model.begin();
		this.startTime = this.model.getStartTime();
		this.readOnly = !AppContext.isEditAllowed(project);
		this.title = title;
		this.frame = Messages.createFrame(this.title, graphicsConfig);
		// Swing takes no action on close; the window listener added next decides what closing the
		// frame does.
		this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.frame.addWindowListener(new FrameCloseListener(this, null));
		final Container contentPane = this.frame.getContentPane();
		final JMenuBar mb = new JMenuBar();
		this.frame.setJMenuBar(mb);
		// The menu title is a format pattern filled with two sentence-styled labels.
		final JMenu mProject = new JMenu(String.format(BrowserWindow.labels[12],
				Messages.getStyledText(BrowserWindow.labels[10], TextStyle.Sentence),
				Messages.getStyledText(BrowserWindow.labels[5], TextStyle.Sentence)));
		mb.add(mProject);
		mProject.add(new ExportCsvAction(this));
		mProject.add(new ImportCsvAction(this));
		final JMenu mTree = new JMenu(Messages.getStyledText(BrowserWindow.labels[13], TextStyle.Sentence));
		mb.add(mTree);
		mTree.add(new TreePathSelectAction(this));
		mTree.add(new SelectFilteredPathsAction(this));
		// Created before buildLeftPanel and buildRightPanel, which register it as their delete-key
		// handler.
		this.keyHandler = new TreeDeleteKeyAction(this);
		final Box leftPanel = this.buildLeftPanel();
		final Box rightPanel = this.buildRightPanel();
		// Left and right panels sit side by side in one horizontal split.
		final JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
		contentPane.add(pane, BrowserWindow.labels[7]);
		final JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(new JButton(new UndoControl(this)));
		// The undo button is always added; the redo button and its spacer only when
		// Edition.isSupported().
		if (Edition.isSupported()) {
			toolbar.add(Box.createHorizontalStrut(5));
			toolbar.add(new JButton(new RedoControl(this)));
		}
		toolbar.add(Box.createHorizontalStrut(5));
		toolbar.add(new JButton(new RefreshAction(this)));
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(new FilterField(this));
		toolbar.add(Box.createHorizontalStrut(5));
		toolbar.add(new ExpandAction(this));
		toolbar.add(Box.createHorizontalStrut(10));
		// The same step action class is added twice, configured with -1 here and with 1 two lines
		// below.
		toolbar.add(new TreeStepAction(this, -1));
		toolbar.add(Box.createHorizontalStrut(5));
		toolbar.add(new TreeStepAction(this, 1));
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(project.getRepaintScheduler());
		toolbar.add(Box.createHorizontalStrut(10));
		toolbar.add(new ExportAction2(this));
		toolbar.add(ToolbarFactory.createLabel(BrowserWindow.labels[1]));
		toolbar.add(new HelpAction(this));
		contentPane.add(toolbar, BrowserWindow.labels[0]);
		WindowUtils.setup(this.frame);
		WindowManager.show(project, this.frame);
		// Read back from the frame after it is shown, so it holds the frame's current
		// configuration, which can differ from the one passed in.
		this.graphicsConfig = this.frame.getGraphicsConfiguration();
		if (Messages.getBundle() == null) {
			Chapter.setFlag("");
		}
	}

	/**
	 * Wires the left tree's renderer and mouse handler, binds the delete key unless read-only, and
	 * puts a toolbar holding a selection-driven FillerBox and BulkAssignAction above the scrolling
	 * tree.
	 */
	private Box buildLeftPanel() {
		this.leftRoot = this.buildLeftTree();
		(this.leftTree = new SelectableTree2(this.leftRoot)).setCellRenderer(new TreeNodeCellRenderer(this.project));
		this.leftTree.addMouseListener(new LeftTreeMouseHandler(this, null));
		if (!this.readOnly) {
			final KeyStroke ks = KeyStroke.getKeyStroke(BrowserWindow.labels[8]);
			this.leftTree.registerKeyboardAction(this.keyHandler, BrowserWindow.labels[2], ks, JComponent.WHEN_FOCUSED);
		}
		final FillerBox leftFiller = new FillerBox(1, 1);
		// Maximum size is pinned to the preferred size so the toolbar's layout cannot stretch the
		// filler.
		leftFiller.setMaximumSize(leftFiller.getPreferredSize());
		leftFiller.addRefresher(new SelectionRefresher(leftFiller, this.leftTree));
		leftFiller.setStyle(2);
		final Box leftPanel = Box.createVerticalBox();
		final JToolBar toolbarTop = new JToolBar();
		toolbarTop.setFloatable(false);
		toolbarTop.add(leftFiller);
		toolbarTop.add(Box.createHorizontalGlue());
		toolbarTop.add(new BulkAssignAction(this));
		leftPanel.add(toolbarTop);
		leftPanel.add(new JScrollPane(this.leftTree));
		// The FindDialog constructor receives the panel, tree and frame; the instance is not kept
		// here.
		new FindDialog(leftPanel, this.leftTree, Messages.getText(BrowserWindow.labels[3]) + BrowserWindow.labels[15],
				this.frame);
		return leftPanel;
	}

	/**
	 * The root carries the registry itself as user object and gets one child per group, in the
	 * order getGroups returns them.
	 */
	private DefaultMutableTreeNode buildLeftTree() {
		final ItemRegistry registry = this.project.getPageRegistry();
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode(registry);
		for (final NamedEntry group : registry.getGroups()) {
			final DefaultMutableTreeNode groupNode = this.buildGroupNode(group);
			root.add(groupNode);
		}
		return root;
	}

	private DefaultMutableTreeNode buildGroupNode(final NamedEntry group) {
		final DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
		for (final Item2 item : group.getItems()) {
			node.add(this.buildItemNode(item));
		}
		return node;
	}

	/**
	 * Recursive. An item node's children always come in this order: notes, then the model's units
	 * for the item, then child items built the same way. refreshItem repeats this order, so the
	 * two must change together.
	 */
	private DefaultMutableTreeNode buildItemNode(final Item2 item) {
		final DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		for (final String note : item.getNotes()) {
			node.add(new DefaultMutableTreeNode(new TextHolder2(note)));
		}
		for (final UnitInstance ref : this.model.getUnits(item)) {
			node.add(this.buildRefNode(ref));
		}
		for (final Item2 child : item.getChildren()) {
			node.add(this.buildItemNode(child));
		}
		return node;
	}

	private DefaultMutableTreeNode buildRefNode(final UnitInstance ref) {
		// The NodeLabel wrapper is what refAt looks for when it maps a selected node back to its
		// unit.
		final DefaultMutableTreeNode node = new DefaultMutableTreeNode(new NodeLabel(this, ref));
		for (final String note : ref.getVariant().getNotes()) {
			node.add(new DefaultMutableTreeNode(new TextHolder2(note)));
		}
		return node;
	}

	/**
	 * Mirrors buildLeftPanel but keeps the default renderer and puts RightToolbarButton in the top
	 * toolbar.
	 */
	private Box buildRightPanel() {
		this.rightRoot = this.buildRightTree();
		this.rightTree = new SelectableTree2(this.rightRoot);
		this.rightTree.addMouseListener(new RightTreeMouseHandler(this, null));
		if (!this.readOnly) {
			final KeyStroke ks = KeyStroke.getKeyStroke(BrowserWindow.labels[6]);
			this.rightTree.registerKeyboardAction(this.keyHandler, BrowserWindow.labels[11], ks, JComponent.WHEN_FOCUSED);
		}
		final FillerBox rightFiller = new FillerBox(1, 1);
		rightFiller.setMaximumSize(rightFiller.getPreferredSize());
		rightFiller.addRefresher(new SelectionRefresher(rightFiller, this.rightTree));
		rightFiller.setStyle(2);
		final Box rightPanel = Box.createVerticalBox();
		final JToolBar toolbarTop = new JToolBar();
		toolbarTop.setFloatable(false);
		toolbarTop.add(rightFiller);
		toolbarTop.add(Box.createHorizontalGlue());
		toolbarTop.add(new RightToolbarButton(this));
		rightPanel.add(toolbarTop);
		rightPanel.add(new JScrollPane(this.rightTree));
		new FindDialog(rightPanel, this.rightTree, Messages.getText(BrowserWindow.labels[16]), this.frame);
		return rightPanel;
	}

	private DefaultMutableTreeNode buildRightTree() {
		// The root holds a plain label string, not a domain object, so no selection query matches
		// it.
		final DefaultMutableTreeNode root = new DefaultMutableTreeNode(BrowserWindow.labels[14]);
		final ExportService manager = this.project.getExportManager();
		for (final Chapter chapter : manager.getActions()) {
			final MutableTreeNode chapterNode = this.buildChapterNode(chapter);
			root.add(chapterNode);
		}
		return root;
	}

	/**
	 * A chapter node holds an ActionHolder, then one text node per note, then up to three
	 * descriptor nodes, each added only when non-null. For example, a chapter with only a second
	 * descriptor gets exactly one descriptor child.
	 */
	private MutableTreeNode buildChapterNode(final Chapter chapter) {
		final DefaultMutableTreeNode node = new DefaultMutableTreeNode(new ActionHolder(chapter));
		for (final String note : chapter.getNotes()) {
			node.add(new DefaultMutableTreeNode(new TextHolder2(note)));
		}
		if (chapter.getFirstDescriptor() != null) {
			node.add(new DefaultMutableTreeNode(new DescriptorLabel(chapter.getFirstDescriptor())));
		}
		if (chapter.getSecondDescriptor() != null) {
			node.add(new DefaultMutableTreeNode(new DescriptorLabel(chapter.getSecondDescriptor())));
		}
		if (chapter.getThirdDescriptor() != null) {
			node.add(new DefaultMutableTreeNode(new DescriptorLabel(chapter.getThirdDescriptor())));
		}
		return node;
	}

	/**
	 * Finds the first node in a preorder walk whose user object is the very same instance
	 * (identity, not equals). If the item is not in the left tree, the method returns without
	 * change. Otherwise it rebuilds that node's children in buildItemNode's order and fires
	 * nodeStructureChanged, so only that subtree reloads and the rest keeps its expansion.
	 */
	private void refreshItem(final Item2 modified) {
		DefaultMutableTreeNode node = null;
		final Enumeration<?> enames = this.leftRoot.preorderEnumeration();
		while (enames.hasMoreElements()) {
			final DefaultMutableTreeNode en = (DefaultMutableTreeNode) enames.nextElement();
			if (en.getUserObject() == modified) {
				node = en;
				break;
			}
		}
		if (node == null) {
			return;
		}
		node.removeAllChildren();
		for (final String note : modified.getNotes()) {
			node.add(new DefaultMutableTreeNode(new TextHolder2(note)));
		}
		for (final UnitInstance ref : this.model.getUnits(modified)) {
			node.add(this.buildRefNode(ref));
		}
		for (final Item2 child : modified.getChildren()) {
			node.add(this.buildItemNode(child));
		}
		((DefaultTreeModel) this.leftTree.getModel()).nodeStructureChanged(node);
	}

	/**
	 * Saves the expanded rows by index, rebuilds the whole tree into a new model, then expands the
	 * same indices in ascending order. If rows 0 and 2 were open and the structure is unchanged,
	 * expanding row 0 first reveals its children again, so row 2 once more names the same node. If
	 * nodes were added above, the indices land on different nodes.
	 */
	private void refreshLeftTree() {
		final List<Integer> expanded = new ArrayList<Integer>();
		for (int i = 0; i < this.leftTree.getRowCount(); ++i) {
			if (this.leftTree.isExpanded(i)) {
				expanded.add(i);
			}
		}
		this.leftRoot = this.buildLeftTree();
		final DefaultTreeModel newModel = new DefaultTreeModel(this.leftRoot);
		this.leftTree.setModel(newModel);
		for (final Integer n : expanded) {
			this.leftTree.expandRow(n);
		}
	}

	/**
	 * Same index-based expansion restore as refreshLeftTree, applied to the chapter tree.
	 */
	private void refreshRightTree() {
		final List<Integer> expanded = new ArrayList<Integer>();
		for (int i = 0; i < this.rightTree.getRowCount(); ++i) {
			if (this.rightTree.isExpanded(i)) {
				expanded.add(i);
			}
		}
		this.rightRoot = this.buildRightTree();
		final DefaultTreeModel newModel = new DefaultTreeModel(this.rightRoot);
		this.rightTree.setModel(newModel);
		for (final Integer n : expanded) {
			this.rightTree.expandRow(n);
		}
	}

	/**
	 * Commit reports result code 0 to the optional callback, after marking the project dirty and
	 * releasing views, then dismisses the window.
	 */
	private void commitChanges() {
		this.project.markDirty();
		this.project.releaseViews();
		if (this.callback != null) {
			this.callback.onResult(0);
		}
		WindowManager.dismiss(this.project);
	}

	/**
	 * Revert rolls the model back first, then reports result code 1 to the optional callback and
	 * dismisses.
	 */
	private void revertChanges() {
		this.model.rollback();
		if (this.callback != null) {
			this.callback.onResult(1);
		}
		WindowManager.dismiss(this.project);
	}

	/**
	 * Flattens the left selection into items. A group node adds each of its items with all
	 * descendants, and an item node adds itself with its descendants. Because this is a list,
	 * selecting a group and one of its items lists that item twice.
	 */
	private ArrayList<Item2> selectedItems() {
		final ArrayList<Item2> items = new ArrayList<Item2>();
		final TreePath[] paths = this.leftTree.getSelectionPaths();
		if (paths == null) {
			return items;
		}
		for (final TreePath path : paths) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			final Object value = node.getUserObject();
			if (value instanceof NamedEntry) {
				for (final Item2 item : ((NamedEntry) value).getItems()) {
					this.collectItems(items, item);
				}
			}
			if (value instanceof Item2) {
				this.collectItems(items, (Item2) value);
			}
		}
		return items;
	}

	/**
	 * Depth-first and pre-order: a parent is added before its children.
	 */
	private void collectItems(final ArrayList<Item2> items, final Item2 item) {
		items.add(item);
		for (final Item2 child : item.getChildren()) {
			this.collectItems(items, child);
		}
	}

	/**
	 * Only ActionHolder nodes in the right tree count; notes and descriptors under a chapter are
	 * ignored.
	 */
	private ArrayList<Chapter> selectedChapters() {
		final ArrayList<Chapter> list = new ArrayList<Chapter>();
		final TreePath[] paths = this.rightTree.getSelectionPaths();
		if (paths == null) {
			return list;
		}
		for (final TreePath path : paths) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			final Object value = node.getUserObject();
			if (value instanceof ActionHolder) {
				list.add(ActionHolder.getValue((ActionHolder) value));
			}
		}
		return list;
	}

	/**
	 * Note texts selected in either tree. The set keeps one copy of identical text, even when it
	 * comes from different nodes.
	 */
	private Collection<String> selectedNames() {
		final Set<String> names = new HashSet<String>();
		this.collectNames(names, this.leftTree);
		this.collectNames(names, this.rightTree);
		return names;
	}

	private void collectNames(final Set<String> names, final SelectableTree2 tree) {
		final TreePath[] paths = tree.getSelectionPaths();
		if (paths == null) {
			return;
		}
		for (final TreePath path : paths) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			final Object value = node.getUserObject();
			if (value instanceof TextHolder2) {
				names.add(TextHolder2.getText((TextHolder2) value));
			}
		}
	}

	/**
	 * Unlike selectedItems, only the directly selected Item2 nodes are added, without descendants,
	 * and the set removes duplicates.
	 */
	private Collection<Item2> selectedItemSet() {
		final Set<Item2> nodes = new HashSet<Item2>();
		this.collectItemsInto(nodes, this.leftTree);
		this.collectItemsInto(nodes, this.rightTree);
		return nodes;
	}

	private void collectItemsInto(final Set<Item2> nodes, final SelectableTree2 tree) {
		final TreePath[] paths = tree.getSelectionPaths();
		if (paths == null) {
			return;
		}
		for (final TreePath path : paths) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			final Object value = node.getUserObject();
			if (value instanceof Item2) {
				nodes.add((Item2) value);
			}
		}
	}

	/**
	 * Chapters selected as ActionHolder nodes, gathered from both trees into one set.
	 */
	private Collection<Chapter> selectedChapterSet() {
		final Set<Chapter> actions = new HashSet<Chapter>();
		this.collectChaptersInto(actions, this.leftTree);
		this.collectChaptersInto(actions, this.rightTree);
		return actions;
	}

	private void collectChaptersInto(final Set<Chapter> actions, final SelectableTree2 tree) {
		final TreePath[] paths = tree.getSelectionPaths();
		if (paths == null) {
			return;
		}
		for (final TreePath path : paths) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			final Object value = node.getUserObject();
			if (value instanceof ActionHolder) {
				actions.add(ActionHolder.getValue((ActionHolder) value));
			}
		}
	}

	/**
	 * For each selected left node, refAt climbs to the enclosing unit, so selecting a unit's note
	 * removes that unit as well. Each removal rebuilds the owning item's subtree at once.
	 */
	private void removeRefs() {
		final TreePath[] paths = this.leftTree.getSelectionPaths();
		if (paths == null) {
			return;
		}
		for (final TreePath path : paths) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			final UnitInstance ref = this.refAt(node);
			if (ref == null) {
				continue;
			}
			this.model.removeUnit(ref.getDefinition(), ref.getVariant());
			this.refreshItem(ref.getDefinition());
		}
	}

	/**
	 * Removes each selected chapter from the model only; the right tree is not rebuilt here, so
	 * refreshRightTree must run afterwards for the view to match.
	 */
	private void deleteChapters() {
		final TreePath[] paths = this.rightTree.getSelectionPaths();
		if (paths == null) {
			return;
		}
		for (final TreePath path : paths) {
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			final Object value = node.getUserObject();
			if (value instanceof ActionHolder) {
				final Chapter action = ActionHolder.getValue((ActionHolder) value);
				if (action != null) {
					this.model.removeAction(action);
				}
			}
		}
	}

	/**
	 * Checks the node itself and then its ancestors for a NodeLabel, and returns its unit. Returns
	 * null for group, item, root and item-note nodes, which have no unit above them.
	 */
	private UnitInstance refAt(DefaultMutableTreeNode node) {
		while (node != null) {
			final Object value = node.getUserObject();
			if (value instanceof NodeLabel) {
				return NodeLabel.getItem((NodeLabel) value);
			}
			node = (DefaultMutableTreeNode) node.getParent();
		}
		return null;
	}

	/**
	 * Writes two header cells, then one four-cell record per unit: item title, variant name, and
	 * the old and new record names, with an empty cell for a missing record. Only rows currently
	 * visible in the left tree are walked, so items inside collapsed nodes are not exported.
	 */
	private void writeTo(final CsvWriter writer) {
		writer.writeString(BrowserWindow.labels[9]);
		writer.writeString(BrowserWindow.labels[4]);
		writer.flush();
		for (int i = 0; i < this.leftTree.getRowCount(); ++i) {
			final TreePath path = this.leftTree.getPathForRow(i);
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			final Object value = node.getUserObject();
			if (value instanceof Item2) {
				final Item2 item = (Item2) value;
				for (final UnitInstance ref : this.model.getUnits(item)) {
					writer.writeString(item.getTitle());
					writer.writeString(ref.getVariant().getName());
					final Record oldValue = this.model.getOldValue(ref);
					final Record newValue = this.model.getNewValue(ref);
					writer.writeString((oldValue == null) ? "" : oldValue.getName());
					writer.writeString((newValue == null) ? "" : newValue.getName());
					writer.flush();
				}
			}
		}
	}

	/**
	 * Reads the rows with the project's delimiter. Column 0 names an item, and unknown items are
	 * skipped silently. Column 1 names an action; an unknown one is logged once and the row is
	 * skipped. Columns 2 and 3 are looked up as records and stored even if not found. Each
	 * accepted row adds a new unit to the inspector model; no tree is refreshed here.
	 */
	public static void importRefs(final AppContext project, final Reader r) {
		final CsvReader reader = new CsvReader(r, project.getModeState().getDelimiter());
		while (reader.advance()) {
			final String nodeName = reader.getValue(0);
			final Item2 item = project.getPageRegistry().findItem(nodeName);
			if (item == null) {
				continue;
			}
			final String actionName = reader.getValue(1);
			final Chapter action = project.getExportManager().getAction(actionName);
			if (action == null) {
				AppLogger.logWarnOnce(actionName);
			} else {
				final String value = reader.getValue(2);
				final Record oldValue = project.getCommandBinder().findRecord(value);
				final String value2 = reader.getValue(3);
				final Record newValue = project.getCommandBinder().findRecord(value2);
				final UnitInstance key = new UnitInstance(item, action);
				final Context2 model = project.getInspector();
				model.add(key);
				model.setOldValue(key, oldValue);
				model.setNewValue(key, newValue);
			}
		}
	}

	/**
	 * Indexed by fixed positions throughout the class for menu text, layout constraints,
	 * keystrokes and export headers.
	 */
	private static final String[] labels;

	// Decodes the label table from two packed strings of XOR-masked chunks.
	static {
		final String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 5;
		int pos = -1;
		int key = 60;
		boolean lastPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			// Each pass takes chunkLength characters after pos and XORs character j with key
			// combined with one of seven masks chosen by j modulo 7. The result is interned into
			// the next slot.
			final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				final int mask;
				switch (j % 7) {
				case 0:
					mask = 18;
					break;
				case 1:
					mask = 33;
					break;
				case 2:
					mask = 113;
					break;
				case 3:
					mask = 30;
					break;
				case 4:
					mask = 89;
					break;
				case 5:
					mask = 57;
					break;
				default:
					mask = 56;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character right after a chunk gives the next chunk's length; once a part is used
			// up, the loop moves to the next part or stops.
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			// Switches to the second packed part with its own key and starting chunk length.
			// Setting lastPart makes the next exhaustion end the loop.
			packed = "";
			packedLength = "".length();
			chunkLength = 6;
			pos = -1;
			key = 106;
			lastPart = true;
		}
		labels = decoded;
	}

	/**
	 * Static bridges used by the action and listener classes. Each forwards to a private member;
	 * this one rebuilds the left tree, then the right.
	 */
	static void refreshTreesOf(final BrowserWindow window) {
		window.refreshLeftTree();
		window.refreshRightTree();
	}

	/**
	 * False whenever read-only; otherwise true once the model version exceeds the baseline. For
	 * example, a start time of 5 and a version of 6 give true.
	 */
	static boolean hasChangesOf(final BrowserWindow window) {
		return !window.readOnly && window.model.getVersion() > window.startTime;
	}

	static void commitChangesOf(final BrowserWindow window) {
		window.commitChanges();
	}

	static void revertChangesOf(final BrowserWindow window) {
		window.revertChanges();
	}

	static JFrame getFrame(final BrowserWindow window) {
		return window.frame;
	}

	static String getTitle(final BrowserWindow window) {
		return window.title;
	}

	static SelectableTree2 leftTree(final BrowserWindow window) {
		return window.leftTree;
	}

	static SelectableTree2 rightTree(final BrowserWindow window) {
		return window.rightTree;
	}

	/**
	 * Removes selected units and rebuilds their owning item nodes immediately.
	 */
	static void removeRefsOf(final BrowserWindow window) {
		window.removeRefs();
	}

	/**
	 * Removes selected chapters from the model without rebuilding the right tree.
	 */
	static void deleteChaptersOf(final BrowserWindow window) {
		window.deleteChapters();
	}

	static DefaultMutableTreeNode leftRoot(final BrowserWindow window) {
		return window.leftRoot;
	}

	static DefaultMutableTreeNode rightRoot(final BrowserWindow window) {
		return window.rightRoot;
	}

	static AppContext project(final BrowserWindow window) {
		return window.project;
	}

	static Context2 model(final BrowserWindow window) {
		return window.model;
	}

	/**
	 * Returns a fresh set on each call, built from both trees' current selections.
	 */
	static Collection<String> selectedNames(final BrowserWindow window) {
		return window.selectedNames();
	}

	static Collection<Item2> selectedItemSet(final BrowserWindow window) {
		return window.selectedItemSet();
	}

	static Collection<Chapter> selectedChapterSet(final BrowserWindow window) {
		return window.selectedChapterSet();
	}

	static void refreshLeftTree(final BrowserWindow window) {
		window.refreshLeftTree();
	}

	static void refreshRightTree(final BrowserWindow window) {
		window.refreshRightTree();
	}

	/**
	 * The export rows depend on which left-tree nodes are expanded at call time.
	 */
	static void writeToOf(final BrowserWindow window, final CsvWriter writer) {
		window.writeTo(writer);
	}

	/**
	 * No-op when the item is not found in the left tree by identity.
	 */
	static void refreshItemOf(final BrowserWindow window, final Item2 item) {
		window.refreshItem(item);
	}

	/**
	 * Returns null when neither the node nor any ancestor holds a NodeLabel.
	 */
	static UnitInstance refAtOf(final BrowserWindow window, final DefaultMutableTreeNode node) {
		return window.refAt(node);
	}

	static void setPopupOf(final BrowserWindow window, final PopupWindow popup) {
		window.popupWindow = popup;
	}

	/**
	 * Reports the read-only flag computed once in the constructor.
	 */
	static boolean isLockedOf(final BrowserWindow window) {
		return window.readOnly;
	}
}
