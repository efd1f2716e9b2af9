/*
 * Moves the tree selection to the next node outside the key filter that either has no access at
 * the selected menu item or has a not-applicable score for some record. visit caches the panel's
 * tree, table, model and filter and searches at once. reset searches again from the selection,
 * else the last hit, else the root, wrapping to the root once. A hit is remembered, selected and
 * scrolled to in the table, and the view's filter is reset.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class FilterNavigator extends TreeWalker {
	FilterNavigator(AppContext context) {
		// The command binder supplies the records that failsRequired checks.
		settings = context.getCommandBinder();
	}

	private final ColumnSet settings;

	@Override
	public void reset() {
		if(null == tree || null == table)
			return;
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode start = null;
		if (null == path)
			start = lastNode;
		else
			start = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (null == start)
			start = rootNode;
		DefaultMutableTreeNode node = findMatch(start);
		if (null != node) {
			lastNode = node;
			path = new TreePath(node.getPath());
			tree.makeVisible(path);
			tree.setSelectionPath(path);
			view.resetFilter();
			TreeHelper.scrollToCellRenderer(path, model.valueColumn, tree, table);
		}
	}

	// Walks forward from start, wrapping around to the root once.
	private DefaultMutableTreeNode findMatch(DefaultMutableTreeNode start) {
		// Returns null after one full cycle, after running out twice, or on any exception. Each
		// match result steers nextNode.
		DefaultMutableTreeNode candidate = start;
		boolean wrapped = false, match = matchesNode(start);
		do {
			try {
				candidate = nextNode(candidate, match);
				if (null == candidate) {
					if (wrapped)
						return null;
					candidate = rootNode;
					wrapped = true;
				}
				if (candidate == start)
					return null;
				match = matchesNode(candidate);
				if (!isAcceptable(candidate))
					continue;
				return candidate;
			} catch (Exception ex) {
				break;
			}
		} while (true);
		return null;
	}

	@SuppressWarnings("java:S1181")
	private boolean matchesNode(DefaultMutableTreeNode node) {
		// Unhandled nodes count as matching here, while isAcceptable does not call canHandle at
		// all.
		try {
			Node2 user = (Node2) node.getUserObject();
			if (!criteria.canHandle(user))
				return true;
			try {
				if (TreeNode3.matchesFilter(user, criteria.getKey()) && matchesAll(criteria, user))
					return true;
			} catch (Exception ex) {
				// unwrap returns the same exception, so this lands in the outer catch and gives
				// false.
				throw unwrap(ex);
			}
			return failsRequired(user);
		} catch (Exception ex) {
			return false;
		}
	}

	@SuppressWarnings("java:S1181")
	private boolean isAcceptable(DefaultMutableTreeNode node) {
		try {
			Node2 user = (Node2) node.getUserObject();
			try {
				if (TreeNode3.matchesFilter(user, criteria.getKey()) && matchesAll(criteria, user))
					return false;
			} catch (Exception ex) {
				throw unwrap(ex);
			}
			return failsRequired(user);
		} catch (Exception ex) {
			return false;
		}
	}

	private boolean failsRequired(Node2 user) {
		// True when access at the selected menu item is NO, or when any record's score is not
		// applicable. With no records, only the access check counts.
		Layer key = criteria.getModel().getMenuBuilder().getSelectedItem();
		if (AccessLevel.NO == criteria.accessFor(user, key))
			return true;
		for (Record el : settings.getRecords()) {
			if (Measure.isNotApplicable(criteria.scoreOf(user, el)))
				return true;
		}
		return false;
	}

	@SuppressWarnings("java:S112")
	private static Exception unwrap(Exception ex) {
		return ex;
	}

	private DefaultMutableTreeNode lastNode = null;
	private BasePanel3 view;
	private CollapsingRowTree tree;
	private DefaultMutableTreeNode rootNode;
	private DataTable table;
	private RuleEvaluator criteria;
	private ColumnModel model;

	@Override
	public void visit(BasePanel3 view) {
		this.view = view;
		if(null == view)
			return;
		model = (ColumnModel)view.getTable().getModel();
		criteria = view.getTreeFilter();
		tree = view.getTree();
		rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
		table = view.getTable();
		// Searching at once means each visit selects the first hit.
		reset();
	}
}
