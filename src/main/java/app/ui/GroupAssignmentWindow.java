/*
 * Shows a two-pane window for assigning project items to groups: the left tree lists the page
 * registry's groups and their items, and the right tree lists the type registry's group nodes that
 * the context allows. Every item is snapshotted on open, so cancel can restore it, while close
 * keeps the edits, resets the context and reports result 0 (cancel reports 1). Package-private
 * static helpers let other classes read and drive the window; assignSelectedOf pairs every
 * selected item with every selected group. The collect methods rebuild the shared selection sets
 * before each use, and dirty plus readOnly decide hasChanges.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class GroupAssignmentWindow implements ActionOwner
{
	private final AppContext context;
	private final ItemRegistry project;
	private final TypeRegistry rootGroup;
	private final FindDialog projectPane;
	private final FindDialog groupPane;
	private final SelectableTree2 projectTree;
	private final SelectableTree2 groupTree;
	private final JFrame frame;
	private final History history;
	private final ActionBar actionBar;
	private final String title;
	private final boolean readOnly;

	/**
	 * Holds the shared ToolTipManager dismiss delay as it was before this window raised it; close
	 * writes it back.
	 */
	private final int savedDismissDelay;

	/**
	 * Checked first and set last by both close and cancel, so whichever runs first notifies the
	 * listener and dismisses the window, and later calls return at once.
	 */
	private boolean closed = false;
	/**
	 * Set by assignment, removal and group insertion, and never cleared again after the
	 * constructor, so once true it stays true.
	 */
	private boolean dirty;

	/**
	 * Scratch sets that collectSelectedGroups and collectSelectedItems clear and refill;
	 * assignSelectedOf reads them straight after refilling.
	 */
	private final Set<ClassNode> selectedGroups = new HashSet<>();
	private final Set<Item2> selectedItems = new HashSet<>();

	private final Callback listener;

	public GroupAssignmentWindow(AppContext context, Callback listener,
															 String title, GraphicsConfiguration gc)
	{
		this.history = new History();
		this.context = context;
		this.listener = listener;
		this.project = context.getPageRegistry();

		// Must run before any edit so restoreItems in cancel can return each item to its state
		// when the window opened.
		initItems();
		dirty = false;
		readOnly = !AppContext.isEditAllowed(context);
		this.rootGroup = Registry.getTypeRegistry();
		this.title = title;

		frame = Messages.createFrame(this.title, gc);
		// Title-bar closing goes through ConfirmDisposeOnCloseListener instead of disposing the
		// frame directly.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new ConfirmDisposeOnCloseListener(this, null));

		Container contentPane = frame.getContentPane();

		DefaultMutableTreeNode root = buildProjectNode(project);
		projectTree = new SelectableTree2(context, root);
		projectTree.expandVisibleRows();
		projectTree.addMouseListener(new TreeContextMenuListener2(projectTree, this.title));
		projectTree.setCellRenderer(new TreeNodeCellRenderer(context));

		ToolTipManager ttm = ToolTipManager.sharedInstance();
		savedDismissDelay = ttm.getDismissDelay();
		ttm.registerComponent(projectTree);
		// 10*60*1000 ms is 600,000 ms, ten minutes, so project-tree tooltips stay up while being
		// read.
		ttm.setDismissDelay(10*60*1000);

		FillerBox filler1 = new FillerBox(1, 1);
		// Capping the maximum at the preferred size keeps the filler from stretching; the
		// horizontal glue takes the spare toolbar width instead.
		filler1.setMaximumSize(filler1.getPreferredSize());
		filler1.setRefresher(new SelectionRefresher(filler1, projectTree, null, null));

		this.actionBar = new ActionBar(this);

		Box treePane1 = Box.createVerticalBox();
		JToolBar toolbar1 = new JToolBar();
		toolbar1.setFloatable(false);
		toolbar1.add(filler1);
		toolbar1.add(new CopySelectedNodesAction(projectTree));
		toolbar1.add(Box.createHorizontalGlue());
		toolbar1.add(actionBar);
		treePane1.add(toolbar1);
		treePane1.add(new JScrollPane(projectTree));

		root = buildGroupTree();
		groupTree = new SelectableTree2(context, root);
		groupTree.addMouseListener(new TreePopupHandler(groupTree));
		groupTree.setCellRenderer(new TreeNodeCellRenderer(context));

		FillerBox filler2 = new FillerBox(1, 1);
		filler2.setMaximumSize(filler2.getPreferredSize());
		filler2.setRefresher(new SelectionRefresher(filler2, groupTree));

		Box treePane2 = Box.createVerticalBox();
		JToolBar toolbar2 = new JToolBar();
		toolbar2.setFloatable(false);
		toolbar2.add(new CollapseAllAction(groupTree));
		toolbar2.add(filler2);
		toolbar2.add(new CopySelectedNodesAction(groupTree));
		toolbar2.add(Box.createHorizontalGlue());
		toolbar2.add(new ClearFilterAction(this));
		treePane2.add(toolbar2);
		treePane2.add(new JScrollPane(groupTree));

		// Both panes are released again in close and in cancel.
		projectPane = new FindDialog(treePane1, projectTree, Messages.getText(labels[1]), frame);
		groupPane = new FindDialog(treePane2, groupTree,	Messages.getText(labels[0]), frame);

		JSplitPane mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane1, treePane2);
		contentPane.add(mainPane, labels[2]);

		JToolBar bottombar = new JToolBar();
		bottombar.setFloatable(false);
		bottombar.add(Box.createHorizontalStrut(10));
		bottombar.add(new JButton(new OkAction(this)));
		// The Apply button is added only when Edition.isSupported() is true; OK is always present.
		if (Edition.isSupported())
		{
			bottombar.add(Box.createHorizontalStrut(5));
			bottombar.add(new JButton(new ApplyAction(this)));
		}
		bottombar.add(Box.createHorizontalGlue());
		bottombar.add(new CancelAction(this));
		bottombar.add(Box.createHorizontalStrut(10));
		bottombar.add(new HelpAction(this));
		bottombar.add(Box.createHorizontalStrut(10));
		bottombar.add(new NewGroupAction(this));
		bottombar.add(Box.createHorizontalGlue());
		bottombar.add(context.getRepaintScheduler());
		bottombar.add(Box.createHorizontalStrut(10));
		bottombar.add(new SettingsAction(this));
		bottombar.add(ToolbarFactory.create(labels[4]));
		bottombar.add(new ValidateAction(this));
		contentPane.add(bottombar, labels[3]);

		WindowUtils.fit(frame);

		// Set after WindowUtils.fit so the proportional location is taken from a pane that already
		// has a size; the resize weight then gives each tree half of any later extra width.
		mainPane.setDividerLocation(0.5d);
		mainPane.setResizeWeight(0.5d);

		WindowManager.show(context, frame);
	}

	private void initItems()
	{
		for (Iterator<Item2> I = project.getAllItems().iterator(); I.hasNext(); )
			I.next().snapshot();
	}

	private void restoreItems()
	{
		for (Iterator<Item2> I = project.getAllItems().iterator(); I.hasNext(); )
			I.next().restoreSnapshot();
	}

	/**
	 * Builds root, then one child per registry group, then that group's items with their child
	 * items nested below.
	 */
	private DefaultMutableTreeNode buildProjectNode(ItemRegistry project)
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(project);
		for (Iterator<NamedEntry> I = project.getGroups().iterator(); I.hasNext(); )
			root.add(buildPackageNode(I.next()));
		return root;
	}

	private DefaultMutableTreeNode buildPackageNode(NamedEntry group)
	{
		DefaultMutableTreeNode pkg = new DefaultMutableTreeNode(group);
		for (Iterator<Item2> I = group.getItems().iterator(); I.hasNext(); )
			pkg.add(buildItemNode(I.next()));
		return pkg;
	}

	private DefaultMutableTreeNode buildItemNode(Item2 item)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
		// A leaf item gets one ItemLabel child that renders its flags; assign and remove refresh
		// this row through getFirstLeaf.
		if (!item.hasChildren())
			node.add(new DefaultMutableTreeNode(new ItemLabel(item)));
		for (Iterator<Item2> I = item.getChildren().iterator(); I.hasNext(); )
			node.add(buildItemNode(I.next()));
		return node;
	}

	private DefaultMutableTreeNode buildGroupTree()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootGroup);
		// Only flagged entries the context allows are added, and buildGroupNode filters each level
		// the same way, so a disallowed node hides its whole subtree.
		for (Iterator<ClassNode> I = rootGroup.getFlaggedEntries().iterator(); I.hasNext(); )
		{
			ClassNode child = I.next();
			if (context.isAttributeAllowed(child))
				root.add(buildGroupNode(child));
		}
		return root;
	}

	private DefaultMutableTreeNode buildGroupNode(ClassNode group)
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
		if (group.hasVisibleChildren())
		{
			for (Iterator<ClassNode> I = group.getVisibleChildren().iterator(); I.hasNext(); )
			{
				ClassNode child = I.next();
				if (context.isAttributeAllowed(child))
					node.add(buildGroupNode(child));
			}
		}
		return node;
	}

	private void assignItemToGroup(Item2 item, ClassNode group)
	{
		item.addFlag(group);
		history.record(item);
		// The item's first leaf is its ItemLabel row (or, for a parent item, the first label below
		// it), so nodeChanged makes the tree redraw the changed flag text.
		DefaultMutableTreeNode node = projectTree.findNode(item);
		node = node.getFirstLeaf();
		((DefaultTreeModel)projectTree.getModel()).nodeChanged(node);
		dirty = true;
	}

	private void removeItemFromGroup(Item2 item, ClassNode group)
	{
		history.record(item);
		item.removeFlag(group);
		DefaultMutableTreeNode node = projectTree.findNode(item);
		node = node.getFirstLeaf();
		((DefaultTreeModel)projectTree.getModel()).nodeChanged(node);
		dirty = true;
	}

	private void close()
	{
		if (closed)
			return;
		ToolTipManager.sharedInstance().setDismissDelay(savedDismissDelay);
		// Result 0 tells the listener the edits were kept; cancel sends 1 after restoring
		// snapshots.
		context.resetAll();
		projectPane.release();
		groupPane.release();
		if (listener != null)
			listener.onResult(0);
		WindowManager.dismiss(context);
		closed = true;
	}

	private void cancel()
	{
		if (closed)
			return;
		projectPane.release();
		groupPane.release();
		// Puts back every item's snapshot, undoing all flag changes made in this window.
		restoreItems();
		if (listener != null)
			listener.onResult(1);
		WindowManager.dismiss(context);
		closed = true;
	}

	/**
	 * Static package-private entry points that forward to the window's private fields and methods.
	 */
	static void doCancel(final GroupAssignmentWindow window)
	{
		window.cancel();
	}

	static void doClose(final GroupAssignmentWindow window)
	{
		window.close();
	}

	static boolean hasChangesOf(final GroupAssignmentWindow window)
	{
		return window.hasChanges();
	}

	static String getTitle(final GroupAssignmentWindow window)
	{
		return window.title;
	}

	static JFrame getFrame(final GroupAssignmentWindow window)
	{
		return window.frame;
	}

	static History getHistory(final GroupAssignmentWindow window)
	{
		return window.history;
	}

	static void assignSelectedOf(final GroupAssignmentWindow window, boolean add)
	{
		// A read-only window ignores both adding and removing.
		if (window.readOnly)
			return;
		window.collectSelectedItems();
		window.collectSelectedGroups();
		// Every item is paired with every group: 3 items and 2 groups give 6 calls, each changing
		// one flag and recording the item in history.
		for (Item2 item : window.selectedItems)
			for (ClassNode group : window.selectedGroups)
			{
				if (add)
					window.assignItemToGroup(item, group);
				else
					window.removeItemFromGroup(item, group);
			}
		window.projectTree.repaint();
	}

	static Set<Item2> selectedItemsOf(final GroupAssignmentWindow window)
	{
		window.collectSelectedItems();
		// Returns a copy, so the next refill of selectedItems leaves the caller's set unchanged.
		return new HashSet<>(window.selectedItems);
	}

	static SelectableTree2 getGroupTree(final GroupAssignmentWindow window)
	{
		return window.groupTree;
	}

	static AppContext getContext(final GroupAssignmentWindow window)
	{
		return window.context;
	}

	static boolean isReadOnlyOf(final GroupAssignmentWindow window)
	{
		return window.readOnly;
	}

	static void insertGroupNodeOf(final GroupAssignmentWindow window, NamedEntry group, Object selected)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode )window.projectTree.getModel().getRoot();
		DefaultMutableTreeNode selectedNode = window.projectTree.findNode(selected);
		// getIndex gives -1 for a node that is not a direct child of root, so with 4 groups and an
		// item selected, n becomes -1 and then 4, appending at the end; a selected group instead
		// gets the new group inserted before it.
		int n = selectedNode == null ? -1 : root.getIndex(selectedNode);
		if (n < 0)
			n = root.getChildCount();
		((DefaultTreeModel)window.projectTree.getModel()).insertNodeInto(window.buildPackageNode(group), root, n);
		window.dirty = true;
		window.projectTree.clearSelection();
		window.projectTree.scrollToNode(group);
	}

	static Object selectedProjectObjectOf(final GroupAssignmentWindow window)
	{
		// With nothing selected the registry itself counts as the selection.
		TreePath path = window.projectTree.getSelectionPath();
		if (path == null)
			return window.project;
		return ((DefaultMutableTreeNode )path.getLastPathComponent()).getUserObject();
	}

	static int countProjectItemsOf(final GroupAssignmentWindow window)
	{
		Set<Item2> items = new HashSet<>();
		// Walks every item and all its descendants into one set, so an item reached twice is
		// counted once.
		window.collectProjectItems(items, window.project);
		return items.size();
	}

	static List<String> unassignedItemsOf(final GroupAssignmentWindow window)
	{
		List<String> problems = new ArrayList<>();
		for (NamedEntry group : window.project.getGroups())
		{
			// LinkedHashSet keeps the group's item order, so problems are listed in tree order, as
			// "group: item".
			Set<Item2> items = new LinkedHashSet<>();
			window.collectPackageItems(items, group);
			for (Item2 item : items)
			{
				// Only leaf items with no flags are reported; parent items are skipped even when
				// unflagged.
				if (!item.hasChildren() && item.getFlags().isEmpty())
					problems.add(group.getName() + ": " + item.getName());
			}
		}
		return problems;
	}

	private boolean hasChanges()
	{
		return !readOnly && dirty;
	}

	private void collectSelectedItems()
	{
		selectedItems.clear();
		TreePath[] paths = projectTree.getSelectionPaths();
		if ((paths == null) || (paths.length == 0))
			return;
		for (int k = 0, q = paths.length; k < q; k++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode )paths[k].getLastPathComponent();
			// Each selected path adds its nearest Item2 at or above the node, even a parent item,
			// plus every leaf item below it; selecting an ItemLabel row thus adds its owning item.
			collectAncestorItems(node);
			collectDescendantItems(node);
		}
	}

	private void collectAncestorItems(DefaultMutableTreeNode node)
	{
		while (node != null)
		{
			Object userObject = node.getUserObject();
			if (userObject instanceof Item2)
			{
				selectedItems.add((Item2 )userObject);
				break;
			}
			node = (DefaultMutableTreeNode )node.getParent();
		}
	}

	private void collectDescendantItems(DefaultMutableTreeNode node)
	{
		try
		{
			// For a node whose user object is not an Item2 the cast throws and is caught, and the
			// loop below still descends into its children.
			Item2 item = (Item2 )node.getUserObject();
			if (!item.hasChildren())
				selectedItems.add(item);
		}
		catch (Exception ex)
		{
			// not an item node
		}
		for (int k = 0, n = node.getChildCount(); k < n; k++)
			collectDescendantItems((DefaultMutableTreeNode )node.getChildAt(k));
	}

	private void collectSelectedGroups()
	{
		selectedGroups.clear();
		TreePath[] paths = groupTree.getSelectionPaths();
		if ((paths == null) || (paths.length == 0))
			return;
		for (int k = 0, q = paths.length; k < q; k++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode )paths[k].getLastPathComponent();
			Object userObject = node.getUserObject();
			// Rows whose user object is not a ClassNode, such as the registry root, add nothing.
			if (userObject instanceof ClassNode)
				selectedGroups.add((ClassNode )userObject);
		}
	}

	private void collectProjectItems(Set<Item2> collection, ItemRegistry project)
	{
		for (Iterator<Item2> I = project.getAllItems().iterator(); I.hasNext(); )
			collectItemTree(collection, I.next());
	}

	private void collectPackageItems(Set<Item2> collection, NamedEntry group)
	{
		for (Iterator<Item2> I = group.getItems().iterator(); I.hasNext(); )
			collectItemTree(collection, I.next());
	}

	private void collectItemTree(Set<Item2> collection, Item2 item)
	{
		// Adds the item before its children, so parents and all descendants land in the set.
		collection.add(item);
		if (item.hasChildren())
		{
			for (Iterator<Item2> I = item.getChildren().iterator(); I.hasNext(); )
				collectItemTree(collection, I.next());
		}
	}

	/**
	 * Filled once by the static initializer; indexes 0 and 1 title the find dialogs, 2 and 3 place
	 * the split pane and bottom bar, and 4 builds a toolbar.
	 */
	private static final String[] labels;
	static
	{
		String[] decoded = new String[5];
		int count = decodeStrings("", 6, 74, decoded, 0);
		// The second call starts writing at the index the first call returned, so both results
		// fill one array in order.
		decodeStrings("", 5, 39, decoded, count);
		labels = decoded;
	}

	// Each chunk after the first is preceded by a char holding its length;
	// every char is masked with the key and a repeating 7-step pattern.
	private static int decodeStrings(String data, int firstLength, int key, String[] target, int count)
	{
		int length = data.length();
		int chunkLength = firstLength;
		int pos = 0;
		while (true)
		{
			if (data.isEmpty()) return count;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++)
				chars[k] = (char )(chars[k] ^ (key ^ maskAt(k)));
			// The chunk's masked chars become one interned entry at target[count], and count then
			// moves on.
			target[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length)
				return count;
			// The char after a chunk gives the next chunk's length, and pos skips past it.
			chunkLength = data.charAt(pos);
			pos++;
		}
	}

	private static int maskAt(int index)
	{
		// Index 7 gets the same mask as index 0, index 8 the same as index 1, and so on.
		switch (index % 7)
		{
			case 0:
				return 38;
			case 1:
				return 117;
			case 2:
				return 37;
			case 3:
				return 78;
			case 4:
				return 98;
			case 5:
				return 60;
			default:
				return 96;
		}
	}
}
