/*
 * A JTree that keeps a set of chosen user objects and wires in an expand guard, a selection
 * listener and a renderer, each given this tree so they can read that set and the model through
 * the static accessors. applyToSelection collapses nodes at a depth, and collectLeafObjects
 * gathers leaf user objects breadth-first.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class SelectionTree3 extends JTree {
	/**
	 * Both getters return this very set, so callers and helpers share and change one instance.
	 */
	private final Set<Object> selectedObjects = new HashSet();

	public SelectionTree3(TreeNode root) {
		super(root);
		init();
	}

	private void init() {
		addTreeWillExpandListener(new CollapseGuard());
		addTreeSelectionListener(new SelectionToggleListener(this, null));
		setCellRenderer(new SelectionTreeCellRenderer(this));
	}

	public Set<Object> getSelectedObjects() {
		return selectedObjects;
	}

	/**
	 * Passes the last node of each selected path to collapseNodesAtDepth with the given depth, or
	 * the root when nothing is selected. When the session tag is non-null, only the first path is
	 * handled.
	 */
	public void applyToSelection(int depth) {
		String tag = SelectableTree2.getSessionTag();
		TreePath[] selectionPaths = getSelectionPaths();
		String tagCopy = tag;
		if (selectionPaths == null || selectionPaths.length == 0) {
			TreeHelper.collapseNodesAtDepth(this, (DefaultMutableTreeNode) treeModel.getRoot(), depth, null);
			if (tagCopy == null) {
				return;
			}
		}
		TreePath[] paths = selectionPaths;
		int length = paths.length;
		int index = 0;
		while (index < length) {
			TreeHelper.collapseNodesAtDepth(this, (DefaultMutableTreeNode) paths[index].getLastPathComponent(), depth, null);
			index++;
			if (tagCopy != null) {
				break;
			}
		}
	}

	private List<Object> collectLeafObjects(DefaultMutableTreeNode node) {
		String tag = SelectableTree2.getSessionTag();
		List list = new ArrayList();
		String tagCopy = tag;
		Enumeration enumeration = node.breadthFirstEnumeration();
		// Breadth-first order tests the given node itself first, so a node with no children
		// returns its own user object. A non-null tag ends the walk after that first node.
		while (enumeration.hasMoreElements()) {
			DefaultMutableTreeNode current = (DefaultMutableTreeNode) enumeration.nextElement();
			if (current.isLeaf()) {
				list.add(current.getUserObject());
			}
			if (tagCopy != null) {
				break;
			}
		}
		return list;
	}

	static TreeModel getTreeModel(SelectionTree3 tree) {
		return tree.treeModel;
	}

	static Set getSelectedObjects(SelectionTree3 tree) {
		return tree.selectedObjects;
	}

	static List collectLeafObjects(SelectionTree3 tree, DefaultMutableTreeNode node) {
		return tree.collectLeafObjects(node);
	}
}
