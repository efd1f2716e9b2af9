/*
 * Moves the tree selection to the next node whose per-record scores change rank in a chosen
 * direction. visit asks through a dialog for two records and an order, caches the panel's tree,
 * table, model and filter, and runs the first search. reset repeats the search from the current
 * selection. Each search walks nodes forward and wraps to the root once. It stops at the first
 * node isAcceptable passes, then selects it, resets the view's filter and scrolls the table to it.
 */
package app.ui;

import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class ComparisonNavigator extends TreeWalker {
	ComparisonNavigator(Window owner, AppContext context) {
		this.owner = owner;
		this.context = context;
	}

	private final Window owner;
	private final AppContext context;

	@Override
	public void reset() {
		// Does nothing until visit has stored a tree and table. Without both levels it compares
		// every record in turn; with them it compares only those two.
		if(null == tree || null == table)
			return;
		if (null == firstLevel || null == secondLevel) {
			selectFromTree();
			return;
		}
		selectBetween(firstLevel, secondLevel);
	}

	private void selectFromTree() {
		// With fewer than two records no adjacent pair exists, so isOrdered could never return
		// true.
		if (context.getCommandBinder().getRecords().size() < 2)
			return;
		// Starts from the selected node, else the last node found, else the root, so repeated
		// calls step onward instead of finding the same node again.
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode start = null;
		if (null == path)
			start = lastNode;
		else
			start = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (null == start)
			start = rootNode;
		DefaultMutableTreeNode node = findNode(start);
		if (null != node) {
			lastNode = node;
			path = new TreePath(node.getPath());
			// Expanding the parents first lets the selection and the scroll reach the node's row
			// in the value column.
			tree.makeVisible(path);
			tree.setSelectionPath(path);
			view.resetFilter();
			TreeHelper.scrollToCellRenderer(path, model.valueColumn, tree, table);
		}
	}

	// Walks forward from start, wrapping around to the root once.
	private DefaultMutableTreeNode findNode(DefaultMutableTreeNode start) {
		// Returns null after one full pass, when the walk reaches start again or runs out a second
		// time after wrapping, and also on any exception. Each node's match result is passed with
		// it to nextNode to choose the following node.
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
		try {
			// Unhandled nodes and nodes passing both the key filter and matchesAll count as
			// matching; otherwise isOrdered decides, and any exception gives false.
			Node2 user = (Node2) node.getUserObject();
			if (!criteria.canHandle(user))
				return true;
			try {
				if (TreeNode3.matchesFilter(user, criteria.getKey()) && matchesAll(criteria, user))
					return true;
			} catch (Exception ex) {
				// unwrap returns the same exception, so this throw only reaches the outer catch,
				// which returns false.
				throw unwrap(ex);
			}
			return isOrdered(user);
		} catch (Exception ex) {
			return false;
		}
	}

	@SuppressWarnings("java:S1181")
	private boolean isAcceptable(DefaultMutableTreeNode node) {
		try {
			// Rejects unhandled nodes and nodes inside the filter, so only handled nodes outside
			// it with ordered scores are returned.
			Node2 user = (Node2) node.getUserObject();
			if (!criteria.canHandle(user))
				return false;
			try {
				if (TreeNode3.matchesFilter(user, criteria.getKey()) && matchesAll(criteria, user))
					return false;
			} catch (Exception ex) {
				throw unwrap(ex);
			}
			return isOrdered(user);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Returns true at the first adjacent pair of records whose primary ranks rise (ascending) or
	 * fall (descending). For example, ranks 1 then 3 with ascending give true at the second
	 * record. A record whose primary and secondary verdicts differ by reference ends the walk with
	 * false, as does reaching the end.
	 */
	private boolean isOrdered(Node2 user) {
		Verdict last = null;
		for (Record el : context.getCommandBinder().getRecords()) {
			Measure score = criteria.scoreOf(user, el);
			if (score.requirePrimary() != score.getSecondary())
				return false;
			if (null != last) {
				Verdict currentVerdict = score.requirePrimary();
				// && binds tighter than ||, so each rank test applies only with its own flag.
				if (ascending && last.getRank() < currentVerdict.getRank() || descending && last.getRank() > currentVerdict.getRank())
					return true;
			}
			last = score.requirePrimary();
		}
		return false;
	}

	private void selectBetween(Record level1, Record level2) {
		// Equal levels cannot be ordered against each other, so no search is made.
		if (level1 == level2)
			return;
		TreePath path = tree.getSelectionPath();
		DefaultMutableTreeNode start = null;
		if (null == path)
			start = lastNode;
		else
			start = (DefaultMutableTreeNode) path.getLastPathComponent();
		if (null == start)
			start = rootNode;
		DefaultMutableTreeNode node = findNodeBetween(start, level1, level2);
		if (null != node) {
			lastNode = node;
			path = new TreePath(node.getPath());
			tree.makeVisible(path);
			tree.setSelectionPath(path);
			view.resetFilter();
			TreeHelper.scrollToCellRenderer(path, model.valueColumn, tree, table);
		}
	}

	private DefaultMutableTreeNode findNodeBetween(DefaultMutableTreeNode start, Record level1, Record level2) {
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
				match = matchesNodeBetween(candidate, level1, level2);
				if (!isAcceptableBetween(candidate, level1, level2))
					continue;
				return candidate;
			} catch (Exception ex) {
				break;
			}
		} while (true);
		return null;
	}

	@SuppressWarnings("java:S1181")
	private boolean matchesNodeBetween(DefaultMutableTreeNode node, Record level1, Record level2) {
		try {
			Node2 user = (Node2) node.getUserObject();
			if (!criteria.canHandle(user))
				return true;
			try {
				if (TreeNode3.matchesFilter(user, criteria.getKey()) && matchesBoth(criteria, user, level1, level2))
					return true;
			} catch (Exception ex) {
				throw unwrap(ex);
			}
			return isOrderedBetween(user, level1, level2);
		} catch (Exception ex) {
			return false;
		}
	}

	@SuppressWarnings("java:S1181")
	private boolean isAcceptableBetween(DefaultMutableTreeNode node, Record level1, Record level2) {
		try {
			Node2 user = (Node2) node.getUserObject();
			if (!criteria.canHandle(user))
				return false;
			try {
				if (TreeNode3.matchesFilter(user, criteria.getKey()) && matchesBoth(criteria, user, level1, level2))
					return false;
			} catch (Exception ex) {
				throw unwrap(ex);
			}
			return isOrderedBetween(user, level1, level2);
		} catch (Exception ex) {
			return false;
		}
	}

	private boolean isOrderedBetween(Node2 user, Record level1, Record level2) {
		// Both scores need primary and secondary verdicts equal by reference. Ascending then wants
		// level1 ranked below level2; for example, 2 and 5 give true. Ascending is tested first,
		// so descending is never checked when both flags are set.
		Measure score1 = criteria.scoreOf(user, level1);
		if (score1.requirePrimary() != score1.getSecondary())
			return false;
		Measure score2 = criteria.scoreOf(user, level2);
		if (score2.requirePrimary() != score2.getSecondary())
			return false;
		if (ascending)
			return score1.requirePrimary().getRank() < score2.requirePrimary().getRank();
		if (descending)
			return score1.requirePrimary().getRank() > score2.requirePrimary().getRank();
		return false;
	}

	@SuppressWarnings("java:S112")
	private static Exception unwrap(Exception ex) {
		return ex;
	}

	/**
	 * Where the next search resumes when the tree has no selection.
	 */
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
		// Fewer than two records leave nothing to compare, so the dialog is never shown.
		if (context.getCommandBinder().getAllRecords().size() < 2)
			return;
		ComparisonDialog dialog = new ComparisonDialog(context, model.getSortItems(), model.getSortLabels());
		// Only OK continues; the chosen levels and order stay in fields so later reset calls reuse
		// them.
		if (JOptionPane.showConfirmDialog(owner, dialog, Messages.get(dialogTitle), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			firstLevel = dialog.getFirstLevel();
			secondLevel = dialog.getSecondLevel();
			// Returning here skips storing the tree and table, so after a first visit reset stays
			// inert.
			if (null == firstLevel || null == secondLevel || firstLevel == secondLevel)
				return;
			ascending = dialog.isAscending();
			descending = dialog.isDescending();
			if (!(ascending || descending))
				return;
			tree = view.getTree();
			rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) tree.getModel()).getRoot();
			table = view.getTable();
			selectBetween(firstLevel, secondLevel);
		}
	}

	private boolean ascending = false, descending = false;
	private Record firstLevel = null;
	private Record secondLevel = null;
	private static final String dialogTitle = "";
}
