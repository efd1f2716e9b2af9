/*
 * Moves a BasePanel3 tree's selection to the next node whose scope under the view's rule evaluator
 * is DropPosition.HERE, then expands that node and scrolls the table to one of its first two
 * children. visit captures the table model, evaluator, tree, root and table and calls reset; reset
 * chooses a start node, calls findNext and applies the hit. It takes no criteria, and nextNode is
 * always given false.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class SecondChildNavigator extends TreeWalker {
	private BasePanel3 view;
	private CollapsingRowTree tree;
	private DefaultMutableTreeNode root;
	private DefaultMutableTreeNode selectedNode = null;
	private RuleEvaluator matcher;
	private DataTable panel;
	private ColumnModel model;

	@Override
	public void visit(BasePanel3 view) {
		this.view = view;
		if(view == null)
		{
			return;
		}
		model = (ColumnModel)view.getTable().getModel();
		matcher = view.getTreeFilter();
		tree = view.getTree();
		root = (DefaultMutableTreeNode)((DefaultTreeModel)tree.getModel()).getRoot();
		panel = view.getTable();
		reset();
	}
	@Override
	public void reset() {
		int[] slots = BasePanel3.getSharedSlots();
		if(tree == null || panel == null) {
			return;
		}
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
		node = findNext(node);
		if(node != null) {
			selectedNode = node;
			path = new TreePath(node.getPath());
			tree.expandPath(path);
			tree.makeVisible(path);
			tree.setSelectionPath(path);
			view.resetFilter();
			// The scroll target is a child row rather than the hit itself; expandPath above shows
			// those rows.
			TreeHelper.scrollToCellRenderer(secondChildPath(path), model.valueColumn, tree, panel);
		}
	}
	/**
	 * Example: with 0 children n is -1, getChildAt throws and the original path is returned; with
	 * 1 child n is 0; with 2 or more children n is 1, the second child.
	 */
	private TreePath secondChildPath(TreePath path)
	{
		try {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			int n = Math.min(2, node.getChildCount()) - 1;
			node = (DefaultMutableTreeNode)node.getChildAt(n);
			return new TreePath(node.getPath());
		} catch(Exception ex) {
			// ignore
		}
		return path;
	}
	/**
	 * Walks from node with nextNode and wraps to the root at most once. Returns the first
	 * candidate whose scope is HERE while getSharedSlots returns null; coming back to node, or
	 * reaching the end a second time, gives null.
	 */
	private DefaultMutableTreeNode findNext(DefaultMutableTreeNode node)
	{
		boolean rollover = false;
		DefaultMutableTreeNode candidate = node;
		int[] slots = BasePanel3.getSharedSlots();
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
				if(!isHere(candidate)) {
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
	 * Constant false, so every nextNode call in findNext receives false.
	 */
	private boolean isSelectable(DefaultMutableTreeNode node)
	{
		return false;
	}
	/**
	 * Exceptions, such as a user object that is not a Node2, count as not HERE.
	 */
	private boolean isHere(DefaultMutableTreeNode node) {
		try {
			Node2 item = (Node2)node.getUserObject();
			DropPosition location = matcher.scopeOf(item);
			try {
				return location == DropPosition.HERE;
			} catch(Exception ex) {
				throw ex;
			}
		} catch(Exception ex) {
			return false;
		}
	}
}
