/*
 * Builds and runs an editing window over the model of an AppContext, with a tree-table as its main
 * view. The constructor opens the model store with begin(), activates the context and clears the
 * undo history. It then builds the menus, the toolbar and a DataTable whose TreeTableModel3 is
 * driven by a CollapsingRowTree. save() keeps the edits and reports 0 to the callback, while
 * discardAndClose() reverts the store and reports 1. applyFilter and collectVisible pass tree
 * state to and from a ProjectItem for LinkTypeMenu. The static accessors below give the helper
 * actions and listeners in this package access to the private state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MainFrame implements ActionOwner, ActionHost {
	private final AppContext context;
	private final Callback callback;
	private final JFrame frame;
	private final String title;
	private final UndoHistory session;
	private final NodeTree options;
	private UndoControl prevButton;
	private RedoControl nextButton;
	/**
	 * True when AppContext.isEditAllowed is false for the context; then the undo and redo controls
	 * are never created and isModified reports false.
	 */
	private final boolean readOnly;
	/**
	 * Written only through setDirty; read only by isModified.
	 */
	private boolean modified;
	/**
	 * Starts null and is assigned late in the constructor, after the menus whose callbacks read
	 * it.
	 */
	private CollapsingRowTree tree = null;
	private final DataTable table;
	private final TreeTableModel3 tableModel;
	private final ExpandAction tableFilter;

	public MainFrame(AppContext context, Callback callback, String title,
	                 GraphicsConfiguration gc) {
		this.context = context;
		this.callback = callback;
		// Computed first because the toolbar section further down reads it.
		this.readOnly = !AppContext.isEditAllowed(context);
		this.options = Registry.getNodeTree();
		// begin() opens the store state that discardAndClose later reverts; the history is cleared
		// so undo cannot step back past this window's start.
		context.getModelStore().begin();
		context.activate();
		session = context.getModelStore().getUndoHistory();
		session.clear();
		this.title = title;
		frame = Messages.newFrame(this.title, gc);
		// Closing the window does nothing by itself; the window goes away only when
		// CloseListener's code ends it.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new CloseListener(this, null));

		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		JMenu fileMenu = new JMenu(Messages.format(labels[7], TextStyle.Sentence));
		menuBar.add(fileMenu);
		fileMenu.add(new SaveAction(this));

		JMenu recentMenu = new JMenu(Messages.get(labels[6]));
		fileMenu.add(recentMenu);
		// The collapse lambda reads this.tree when it is called, not now; tree is still null here,
		// so the menu must not fire it before the tree is built below.
		LinkTypeMenu recentBuilder = new LinkTypeMenu(frame, this.context, recentMenu, level -> this.tree.collapseRowsBelow(level), this::applyFilter, this::collectVisible);
		recentBuilder.install();

		JMenu expandMenu = new JMenu(Messages.format(labels[4], TextStyle.Sentence));
		menuBar.add(expandMenu);
		expandMenu.add(new ExpandAction(this, true));
		expandMenu.add(new ExpandAction(this, false));
		expandMenu.add(new RefreshAction(this));
		expandMenu.add(new AboutAction(this));

		JMenu filterMenu = new JMenu(Messages.format(labels[0], TextStyle.Sentence));
		menuBar.add(filterMenu);
		filterMenu.add(new ToolAction(this));
		filterMenu.add(new OptionsAction(this));
		filterMenu.add(new ModeSwitchAction(this, 0, true));
		// The second mode switch is offered only when ExemptionRegistry reports the base as
		// exempt.
		if (ExemptionRegistry.isBaseExempt()) {
			filterMenu.add(new ModeSwitchAction(this, 1, true));
		}
		filterMenu.add(new HelpAction(this));

		// Holds one RuleEvaluator per context node, built from a UsageFilter over the shared
		// NodeTree; TreeTableModel3 receives the whole map.
		Map<GroupNode, RuleEvaluator> rules = new HashMap<>();
		for (GroupNode node : context.getNodes()) {
			UsageFilter result = UsageFilter.create(node, options);
			rules.put(node, new RuleEvaluator(result));
			if (BasePanel3.getSharedSlots() != null) break;
		}

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		FillerBox slider = new FillerBox(1, 1);
		// Capping the maximum at the preferred size keeps the toolbar glue from stretching the
		// slider; TableSyncListener reacts to its changes.
		slider.setMaximumSize(slider.getPreferredSize());
		slider.addListener(new TableSyncListener(this, slider));
		toolbar.add(slider);

		// Undo and redo exist only for editable contexts, so prevButton and nextButton stay null
		// when readOnly.
		if (!this.readOnly) {
			toolbar.add(Box.createHorizontalGlue());
			prevButton = new UndoControl(this);
			nextButton = new RedoControl(this);
			toolbar.add(prevButton);
			toolbar.add(nextButton);
		}

		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(context.getRepaintScheduler());
		toolbar.add(Box.createHorizontalStrut(10));
		toolbar.add(new GuardedAction(this));
		toolbar.add(ToolbarFactory.create(labels[5], labels[2]));
		toolbar.add(new ReloadAction(this));
		frame.getContentPane().add(toolbar, labels[8]);

		Container c = frame.getContentPane();
		DefaultMutableTreeNode root = context.getShortcutMap().getRoot();
		tree = new CollapsingRowTree(context, root);
		// The same scaled size sets the row height of both the tree and the table, so the tree
		// drawn in the table cells lines up with the table rows.
		int size = ThemeDefaults.getScaledFontSize();
		tree.setRowHeight(size);
		tableModel = new TreeTableModel3(tree, rules, context);
		table = new DataTable(tableModel);
		table.applyRowHeight(size);
		table.setGridColor(Color.LIGHT_GRAY);
		TableColumnModel cm = table.getColumnModel();

		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.addMouseListener(new ModelCellMouseHandler(this, null));

		JTableHeader ch = table.getTableHeader();
		ch.setReorderingAllowed(false);
		// Cells whose column class is JTree are drawn by a renderer that shares this same tree
		// instance.
		table.setDefaultRenderer(JTree.class, new TreeCellRenderer2(tree, table));
		table.setDefaultRenderer(String.class, new TextCellRenderer2(0));
		table.setDefaultRenderer(AccessLevel.class, new StyledTableCellRenderer2());
		// Widths are chosen by model index, so each width follows its model column. When
		// getSharedSlots is null every case breaks: model column 2 gets 1000 and all others get
		// 50. Otherwise each case falls through to default, which ends at 50, and the loop stops
		// after the first column.
		for (int i = 0, n = cm.getColumnCount(); i < n; i++) {
			TableColumn col = cm.getColumn(i);
			switch (table.convertColumnIndexToModel(i)) {
			case 0:
				col.setPreferredWidth(50);
				if (BasePanel3.getSharedSlots() == null) break;
			case 1:
				col.setPreferredWidth(50);
				if (BasePanel3.getSharedSlots() == null) break;
			case 2:
				col.setPreferredWidth(1000);
				if (BasePanel3.getSharedSlots() == null) break;
			case 4:
				col.setPreferredWidth(50);
				if (BasePanel3.getSharedSlots() == null) break;
			default:
				col.setPreferredWidth(50);
				break;
			}
			if (BasePanel3.getSharedSlots() != null) break;
		}
		JScrollPane scrollPane = new JScrollPane(table);
		c.add(scrollPane, labels[3]);
		// Built over column 2, the wide column, with the same tree and the frame.
		tableFilter = new ExpandAction(scrollPane, table, 2, tree, Messages.get(labels[1]), frame);

		// Constructed only for its side effects; the instance is not stored.
		new SelectAction(this);

		// The frame is sized before it is shown, so it first appears at its fitted size.
		WindowUtils.fit(frame);
		WindowManager.show(context, frame);

		// Once set, getSharedSlots is non-null, and the branches that test it in these classes
		// change behaviour.
		if (Messages.getBundle() == null) {
			BasePanel3.setSharedSlots(new int[3]);
		}
	}

	/**
	 * Keeps the edits made since begin(): it clears the history and deactivates the context
	 * without a revert, then reports 0 and dismisses the window.
	 */
	private void save() {
		session.clear();
		context.deactivate();
		if (callback != null)
			callback.onResult(0);
		WindowManager.dismiss(context);
	}

	/**
	 * Rolls the store back to its state at begin(), closes the context, reports 1 and dismisses
	 * the window; the history is cleared first.
	 */
	private void discardAndClose() {
		session.clear();
		context.getModelStore().revert();
		context.close();
		if (callback != null)
			callback.onResult(1);
		WindowManager.dismiss(context);
	}

	/**
	 * A read-only window never counts as modified, whatever setDirty last stored.
	 */
	private boolean isModified() {
		if (readOnly) return false;
		return modified;
	}

	/**
	 * Walks the whole tree from the model root, then fires a full data change so the table picks
	 * up the new expansion state.
	 */
	private void applyFilter(ProjectItem item) {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		filterNode(item, root);
		tableModel.fireTableDataChanged();
	}

	/**
	 * Depth-first walk. A node is collapsed only when its user object is a Node2 and the item
	 * lacks that tag. With getSharedSlots null, the walk returns there, so the collapsed node's
	 * descendants are not visited. Nodes that are not Node2, or whose tag the item has, are kept
	 * and their children are searched.
	 */
	private void filterNode(ProjectItem item, DefaultMutableTreeNode node) {
		Object value = node.getUserObject();
		if (value instanceof Node2) {
			Node2 wrapper = (Node2) value;
			if (!item.containsTag(wrapper)) {
				TreePath path = new TreePath(node.getPath());
				tree.collapsePath(path);
				if (BasePanel3.getSharedSlots() == null) return;
			}
		}
		for (int i = 0, n = node.getChildCount(); i < n; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			filterNode(item, child);
			if (BasePanel3.getSharedSlots() != null) break;
		}
	}

	/**
	 * Rebuilds the item's tags from the displayed rows. It clears the item first, then adds the
	 * Node2 tag of each expanded row. For example, with rows A (expanded, Node2) and B
	 * (collapsed), only A's tag is added. A null item is ignored.
	 */
	private void collectVisible(ProjectItem item) {
		if (item == null) return;
		item.clear();
		for (int i = 0, n = tree.getRowCount(); i < n; i++) {
			// getRowCount counts only displayed rows, so nodes hidden under collapsed parents are
			// never checked.
			if (!tree.isExpanded(i) && BasePanel3.getSharedSlots() == null) continue;
			TreePath path = tree.getPathForRow(i);
			if (path == null && BasePanel3.getSharedSlots() == null) continue;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object value = node.getUserObject();
			if (value instanceof Node2) {
				Node2 wrapper = (Node2) value;
				item.addTag(wrapper);
			}
			if (BasePanel3.getSharedSlots() != null) break;
		}
	}

	// ---- generated accessor methods ----
	static void saveOf(MainFrame x) { x.save(); }
	/**
	 * These accessors return the fields and run the private methods directly; they make no copies.
	 */
	static boolean isModifiedOf(MainFrame x) { return x.isModified(); }

static JFrame getFrame(MainFrame x) { return x.frame; }

static String getTitle(MainFrame x) { return x.title; }

static void discardOf(MainFrame x) { x.discardAndClose(); }

static TreeTableModel3 getTableModel(MainFrame x) { return x.tableModel; }

static DataTable getTable(MainFrame x) { return x.table; }

static CollapsingRowTree getTree(MainFrame x) { return x.tree; }

static ExpandAction getTableFilter(MainFrame x) { return x.tableFilter; }

/**
 * Null when the frame is read-only, as is getNextButton's result.
 */
static UndoControl getPrevButton(MainFrame x) { return x.prevButton; }

static RedoControl getNextButton(MainFrame x) { return x.nextButton; }

static UndoHistory getSession(MainFrame x) { return x.session; }

static AppContext getContext(MainFrame x) { return x.context; }

static NodeTree getNodeTree(MainFrame x) { return x.options; }

static boolean isReadOnly(MainFrame x) { return x.readOnly; }

/**
 * Returns the stored value, so a caller can set the flag and use the result in one expression.
 */
static boolean setDirty(MainFrame x, boolean value) { x.modified = value; return value; }

/**
 * Menu title keys, text keys and layout constraints, read by index in the constructor; the static
 * block below fills it once at class load.
 */
private static final String[] labels;

static {
    String raw0 = "";
    labels = new String[9];
    int pos = 0;
    int chunkLen = raw0.length();
    int nonceLen = 6;
    int base = -1;
    int phase;
    outer: while (true) {
        if (raw0.isEmpty()) break;
        phase = 79;
        base += 1;
        String seg = raw0.substring(base, base + nonceLen);
        int mode = -1;
        while (true) {
            char[] ca = seg.toCharArray();
            int n = ca.length;
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0: mask = 56;
                break;
                case 1: mask = 105;
                break;
                case 2: mask = 64;
                break;
                case 3: mask = 68;
                break;
                case 4: mask = 84;
                break;
                case 5: mask = 8;
                break;
                default:
                    mask = 114;
                }
                ca[i] = (char) (ca[i] ^ (mask ^ phase));
                i += 1;
            } while (n > i);
            String word = new String(ca).intern();
            switch (mode) {
            case 0:
                labels[pos++] = word;
                base += nonceLen;
                if (base >= chunkLen) {
                    break outer;
                }
                nonceLen = raw0.charAt(base);
                break;
            default:
                labels[pos++] = word;
                base += nonceLen;
                if (base < chunkLen) {
                    nonceLen = raw0.charAt(base);
                    continue outer;
                }
                base = -1;
                chunkLen = "".length();
                raw0 = "";
                nonceLen = 6;
                break;
            }
            phase = 51;
            base += 1;
            seg = raw0.substring(base, base + nonceLen);
            mode = 0;
        }
    }
}

}
