/*
 * Moves a BasePanel3 tree's selection to the next node that matches a fixed Record of criteria,
 * without asking the user. The constructor fixes the criteria. visit captures the view's table
 * model, rule evaluator, tree, root and table, then calls reset, which picks a start node, walks
 * with findNext, and selects, reveals and scrolls to the hit. Nodes the evaluator handles but the
 * plain filter does not match are decided by the score, through Measure.isAnyOrNull.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class NextMatchNavigator extends TreeWalker {
	private BasePanel3 view;
	private CollapsingRowTree tree;
	private DefaultMutableTreeNode root;
	private DefaultMutableTreeNode selectedNode = null;
	private RuleEvaluator matcher;
	private Record criteria;
	private DataTable treeView;
	private ColumnModel model;
	NextMatchNavigator(AppContext session, Record criteria) {
		int[] slots = BasePanel3.getSharedSlots();
		// A null argument stores the command binder's default criteria, which is kept only when
		// getSharedSlots returns null; otherwise the null argument is assigned below.
		if(criteria == null) {
			this.criteria = session.getCommandBinder().defaultCriteria();
			if(slots == null) {
				return;
			}
		}
		this.criteria = criteria;
	}
	@Override
	public void visit(BasePanel3 view) {
		this.view = view;
		// A null view is stored, while tree and table keep the values from an earlier visit.
		if(view == null)
		{
			return;
		}
		model = (ColumnModel)view.getTable().getModel();
		matcher = view.getTreeFilter();
		tree = view.getTree();
		root = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
		treeView = view.getTable();
		reset();
	}
	@Override
	public void reset() {
		int[] slots = BasePanel3.getSharedSlots();
		// Does nothing until visit has supplied a tree and a table.
		if(tree == null || treeView == null) {
			return;
		}
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode node;
		// Start point: the current selection, else the last hit, else the root.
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
		// A null result (no other hit, a full lap, or an exception in nextNode) leaves the
		// selection unchanged.
		node = findNext(node);
		if(node != null) {
			selectedNode = node;
			path = new TreePath(node.getPath());
			tree.makeVisible(path);
			tree.setSelectionPath(path);
			view.resetFilter();
			TreeHelper.scrollToCellRenderer(path, model.valueColumn, tree, treeView);
		}
	}
	/**
	 * Advances from node with nextNode and wraps to the root at most once. Returns the first
	 * candidate that isBlocked accepts while getSharedSlots returns null; coming back to node, or
	 * reaching the end a second time, gives null.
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
	 * True for unhandled items and for items passing matchesFilter and matches; otherwise the
	 * score decides. Exceptions give false.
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
	 * Applied only to items the evaluator handles that fail matchesFilter or matches.
	 */
	private boolean isVisibleEntry(Node2 item) {
		return Measure.isAnyOrNull(matcher.scoreOf(item, criteria));
	}
}
