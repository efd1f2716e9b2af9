/*
 * Asks the user for search settings in a modal dialog, then moves the tree selection of a
 * BasePanel3 view to the next node those settings pick out. visit stores the view's table model
 * and rule evaluator, shows the dialog and copies criteria, threshold, limit and an optional
 * resource filter into fields. reset and applyNavigation then start from the current selection,
 * call findNext, and select, reveal and scroll to the hit. isSelectable, isBlocked and
 * isVisibleEntry test each node against the stored fields, so reset does nothing until a visit has
 * completed.
 */
package app.ui;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class DialogNavigator extends TreeWalker {
	private BasePanel3 view;
	private CollapsingRowTree tree;
	private DefaultMutableTreeNode root;
	/**
	 * Last node found; when the tree has no selection a later reset starts from it.
	 */
	private DefaultMutableTreeNode selectedNode = null;
	private RuleEvaluator matcher;
	private Record criteria;
	private ProjectItem filter;
	private DataTable panel;
	private ColumnModel model;
	private final Window owner;
	private final AppContext context;
	/**
	 * Ordinal bound from the dialog; isVisibleEntry accepts only scores whose primary ordinal is
	 * below it.
	 */
	private Verdict threshold;
	/**
	 * Passed to Node2.isAtLimit when no filter is set; a value below 3 also changes how visit
	 * resolves filter.
	 */
	private int limit;
	private static final String dialogTitle = "";

	DialogNavigator(Window owner, AppContext session) {
		this.owner = owner;
		this.context = session;
	}
	@Override
	public void visit(BasePanel3 view) {
		int[] slots = BasePanel3.getSharedSlots();
		this.view = view;
		if(view == null) {
			return;
		}
		model = (ColumnModel)view.getTable().getModel();
		matcher = view.getTreeFilter();
		FindSettingsPanel settingsDialog = new FindSettingsPanel(context, model.getColumns());
		// Any answer other than OK leaves tree, panel and the settings from an earlier visit
		// unchanged; on a first visit tree stays null, so reset does nothing.
		if(JOptionPane.showConfirmDialog(owner, settingsDialog, dialogTitle, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)
				!= JOptionPane.OK_OPTION) {
			return;
		}
		criteria = settingsDialog.getCriteria();
		// Without criteria there is nothing to match, so the view is left as it is.
		if(criteria == null) {
			return;
		}
		threshold = settingsDialog.getThreshold();
		limit = settingsDialog.getLimit();
		// Below 3, the source is looked up only when getSharedSlots returns non-null, so filter
		// may stay null; from 3 up it is always looked up. A null filter makes isVisibleEntry use
		// item.isAtLimit(limit) instead of the tag test.
		if(limit < 3)
		{
			filter = null;
			if(slots != null) {
				filter = context.getResourceCache().findItem(settingsDialog.getSource());
			}
		}
		else
		{
			filter = context.getResourceCache().findItem(settingsDialog.getSource());
		}
		// Tree, root and panel are set only after the dialog succeeded, and reset relies on tree
		// and panel being non-null.
		tree = view.getTree();
		root = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
		panel = view.getTable();
		reset();
	}
	@Override
	public void reset() {
		// Guards against a call before a completed visit.
		if(tree == null || panel == null) {
			return;
		}
		applyNavigation();
	}

	private void applyNavigation() {
		int[] slots = BasePanel3.getSharedSlots();
		// Start point: the selected node if there is one, else the last hit, else the root.
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode node;
		if(path == null) {
			node = selectedNode;
			if(slots != null && path != null) {
				node = (DefaultMutableTreeNode) path.getLastPathComponent();
			}
		} else {
			node = (DefaultMutableTreeNode) path.getLastPathComponent();
		}
		if(node == null) {
			node = root;
		}
		// A null result (no other hit, a full lap, or an exception while walking) leaves the
		// selection as it is.
		node = findNext(node);
		if(node != null) {
			selectedNode = node;
			path = new TreePath(node.getPath());
			tree.makeVisible(path);
			tree.setSelectionPath(path);
			view.resetFilter();
			// Scrolls the table so the hit's cell in the model's value column is visible.
			TreeHelper.scrollToCellRenderer(path, model.valueColumn, tree, panel);
		}
	}
	/**
	 * Advances from node with the inherited nextNode, passing whether the previous node was
	 * selectable, and returns the first candidate that isBlocked accepts while getSharedSlots
	 * returns null. Reaching the end a second time, coming back to node, or an exception from
	 * nextNode gives null, so the walk wraps to the root at most once.
	 */
	private DefaultMutableTreeNode findNext(DefaultMutableTreeNode node)
	{
		int[] slots = BasePanel3.getSharedSlots();
		boolean rollover = false;
		DefaultMutableTreeNode candidate = node;
		boolean selectNext = isSelectable(node);
		while (true) {
			try {
				candidate = nextNode(candidate, selectNext);
			} catch(Exception ex) {
				return null;
			}
			if(candidate == null) {
				if(rollover) {
					return null;
				}
				// wrap around to the root once
				rollover = true;
				candidate = root;
			}
			while (true) {
				// Meeting the starting node again means a full lap found nothing.
				if(candidate == node) {
					return null;
				}
				selectNext = isSelectable(candidate);
				if(!isBlocked(candidate)) {
					break;
				}
				if(slots == null) {
					return candidate;
				}
				rollover = true;
			}
		}
	}
	/**
	 * True when the evaluator cannot handle the item, or when the item passes both matchesFilter
	 * and matches against criteria; otherwise the score decides. Any exception, including a user
	 * object that is not a Node2, gives false.
	 */
	private boolean isSelectable(DefaultMutableTreeNode node)
	{
		try {
			Node2 item = (Node2)node.getUserObject();
			if(!matcher.canHandle(item)) {
				return true;
			}
			try {
				if((TreeNode3.matchesFilter(item, matcher.getKey()) && matches(matcher, item, criteria))) {
					return true;
				}
			} catch(Exception ex) {
				throw ex;
			}
			return isVisibleEntry(item);
		} catch(Exception ex) {
			return false;
		}
	}
	/**
	 * Unhandled items and fully matching items are not blocked; for the rest the score decides
	 * through isVisibleEntry. Exceptions also give false.
	 */
	private boolean isBlocked(DefaultMutableTreeNode node)
	{
		try {
			Node2 item = (Node2)node.getUserObject();
			if(!matcher.canHandle(item)) {
				return false;
			}
			try {
				if((TreeNode3.matchesFilter(item, matcher.getKey()) && matches(matcher, item, criteria))) {
					return false;
				}
			} catch(Exception ex) {
				throw ex;
			}
			return isVisibleEntry(item);
		} catch(Exception ex) {
			return false;
		}
	}
	/**
	 * Example: if primary and secondary are equal with ordinal 1 and the threshold ordinal is 2,
	 * the result is true at once. If they differ, the same ordinals give true only when filter is
	 * null and the item is at limit, or when filter is set and lacks the item's tag. A
	 * not-applicable score gives false.
	 */
	private boolean isVisibleEntry(Node2 item) {
		Measure mode = matcher.scoreOf(item, criteria);
		if (Measure.isNotApplicable(mode)) {
			return false;
		}
		else if (mode.requirePrimary() == mode.getSecondary() && mode.requirePrimary().getOrdinal() < threshold
				.getOrdinal()) {
			return true;
		} else if((filter == null && item.isAtLimit(limit))
				| (filter != null && !filter.containsTag(item))) {
			return mode.requirePrimary().getOrdinal() < threshold.getOrdinal();
		}
		return false;
	}
}
