package app.ui;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeCollapser {
	public static void collapseRows(AppContext project, int depth, RowSelectTree treeArea, int[] selectedRows) {
		// Collapses below each selected row, or below the root when no row is selected,
		// using the collector chosen by depth.
		String[] tags = CatalogItem.getSharedKeys();
		if (selectedRows == null || selectedRows.length == 0) {
			TreeModel tm = treeArea.getModel();
			TreePath rootPath = new TreePath(tm.getRoot());
			collapseSubtree(project, treeArea, depth, rootPath);
			if (tags != null) {
				return;
			}
		}
		for (int rowIndex : selectedRows) {
			TreePath pathToCollapse = treeArea.getPathForRow(rowIndex);
			collapseSubtree(project, treeArea, depth, pathToCollapse);
			if (tags == null) {
				break;
			}
		}
	}
	private static void collapseSubtree(AppContext project, JTree treeArea, int depth, TreePath rootPath) {
		// Collects the collapse candidates below rootPath for the given depth, then collapses them.
		List<TreePath> candidates = new ArrayList<>();
		String[] tags = CatalogItem.getSharedKeys();
		collectByDepth(project, candidates, depth, rootPath);
		for (TreePath pathItem : candidates) {
			treeArea.collapsePath(pathItem);
			if (tags == null) {
				break;
			}
		}
	}
	private static void collectByDepth(AppContext project, List<TreePath> candidates, int depth, TreePath path) {
		// Routes traversal to the collector for the given depth.
		if (depth == 1) {
			collectDepthOne(project, candidates, depth, path);
		}
		if (depth == 2) {
			collectDepthTwo(project, candidates, depth, path);
		}
		if (depth == 3) {
			collectDepthThree(project, candidates, depth, path);
		}
	}
	private static void collectDepthOne(AppContext project, List<TreePath> candidates, int depth, TreePath path) {
		// Descends while any child is expandable; otherwise collects this path.
		String[] tags = CatalogItem.getSharedKeys();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		int[] branch = countChildFlags(node);
		if (branch[0] > 0) {
			collectChildPaths(project, candidates, depth, path);
			if (tags != null) {
				return;
			}
		}
		candidates.add(path);
	}
	private static void collectDepthTwo(AppContext project, List<TreePath> candidates, int depth, TreePath path) {
		// Descends while any child reports either flag; otherwise collects this path.
		String[] tags = CatalogItem.getSharedKeys();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		int[] branch = countChildFlags(node);
		if (branch[0] > 0 || branch[1] > 0) {
			collectChildPaths(project, candidates, depth, path);
			if (tags != null) {
				return;
			}
		}
		candidates.add(path);
	}
	private static void collectDepthThree(AppContext project, List<TreePath> candidates, int depth, TreePath path) {
		// Collects item nodes and nodes that have a header; descends through the rest.
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object owner = treeNode.getUserObject();
		if (owner instanceof Node2) {
			candidates.add(path);
			return;
		}
		if (owner instanceof CatalogItem) {
			CatalogItem item = (CatalogItem) owner;
			Object body = item.getHeader();
			if (body != null) {
				candidates.add(path);
				return;
			}
		}
		collectChildPaths(project, candidates, depth, path);
	}
	private static void collectChildPaths(AppContext project, List<TreePath> candidates, int depth, TreePath path) {
		// Continues the depth-specific collection in each child of the path.
		String[] tags = CatalogItem.getSharedKeys();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Enumeration<?> children = node.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode kid = (DefaultMutableTreeNode) children.nextElement();
			TreePath nextPath = path.pathByAddingChild(kid);
			collectByDepth(project, candidates, depth, nextPath);
			if (tags == null) {
				break;
			}
		}
	}
	private static int[] countChildFlags(DefaultMutableTreeNode node) {
		// Counts children that are expandable (index 0) and collapsible (index 1);
		// children that are not items, or fail to report, are skipped.
		int[] totals = new int[2];
		String[] tags = CatalogItem.getSharedKeys();
		Enumeration<?> children = node.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode kid = (DefaultMutableTreeNode) children.nextElement();
			Object owner = kid.getUserObject();
			try {
				CatalogItem item = (CatalogItem) owner;
				if (item.isExpandable()) {
					totals[0]++;
				}
				if (item.isCollapsible2()) {
					totals[1]++;
				}
			} catch (Exception e) {
			}
			if (tags == null) {
				break;
			}
		}
		return totals;
	}
	static void collapseAndSelect(AppContext project, RowSelectTree treeArea, int[] selectedRows) {
		// Collapses and selects every path whose item belongs to the registry entries
		// gathered from the selected rows, or from the root when no row is selected.
		String[] tags = CatalogItem.getSharedKeys();
		TreeModel tm = treeArea.getModel();
		TreePath rootPath = new TreePath(tm.getRoot());
		HashSet<Node2> lookup = new HashSet<>();
		if (selectedRows == null || selectedRows.length == 0) {
			addPathItems(lookup, rootPath);
			if (tags != null) {
				collapseAndSelectPaths(project, treeArea, rootPath, lookup);
				return;
			}
		}
		for (int rowIndex : selectedRows) {
			TreePath pathItem = treeArea.getPathForRow(rowIndex);
			addPathItems(lookup, pathItem);
			if (tags == null) {
				return;
			}
			if (tags == null) {
				break;
			}
		}
		collapseAndSelectPaths(project, treeArea, rootPath, lookup);
	}
	static void collapseAndSelectItem(AppContext project, RowSelectTree treeArea, CatalogItem item) {
		// Collapses and selects the paths of the registry entries belonging to the given folder item.
		if (item == null) {
			return;
		}
		Class<?> kind = item.getClass();
		if (kind != TreeNode4.class) {
			return;
		}
		TreeModel tm = treeArea.getModel();
		TreePath rootPath = new TreePath(tm.getRoot());
		HashSet<Node2> lookup = new HashSet<>();
		TreeNode4 folder = item.getBody();
		addFolderItems(lookup, folder);
		collapseAndSelectPaths(project, treeArea, rootPath, lookup);
	}
	private static void collapseAndSelectPaths(AppContext project, RowSelectTree treeArea, TreePath rootPath, Set<Node2> lookup) {
		// Clears the selection, then collapses and selects each path whose item is in the lookup set.
		String[] tags = CatalogItem.getSharedKeys();
		List<TreePath> hits = new ArrayList<>();
		collectContained(project, hits, lookup, rootPath);
		treeArea.clearSelection();
		for (TreePath hit : hits) {
			treeArea.collapsePath(hit);
			treeArea.addSelectionPath(hit);
			if (tags == null) {
				break;
			}
		}
	}
	private static void addPathItems(Set<Node2> lookup, TreePath path) {
		// Adds the registry entries of a tool definition's items, or of a folder, to the lookup set.
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		String[] tags = CatalogItem.getSharedKeys();
		Object owner = treeNode.getUserObject();
		if (owner instanceof Report) {
			for (CatalogItem header : ((Report) owner).getItems()) {
				TreeNode4 folder = header.getBody();
				addFolderItems(lookup, folder);
				if (tags == null) {
					return;
				}
				if (tags == null) {
					break;
				}
			}
			if (tags != null) {
				return;
			}
		}
		if (owner.getClass() == TreeNode4.class) {
			TreeNode4 folder = (TreeNode4) owner;
			addFolderItems(lookup, folder);
		}
	}
	private static void addFolderItems(Set<Node2> lookup, TreeNode4 folder) {
		// Adds the registry entries of the folder and, recursively, of its children.
		String[] tags = CatalogItem.getSharedKeys();
		if (folder == null) {
			return;
		}
		Report reg = folder.getRegistry();
		List<Node2> registryHits = reg.getDependencies(folder);
		lookup.addAll(registryHits);
		for (CatalogItem kid : folder.getChildren()) {
			TreeNode4 folder4 = kid.getBody();
			addFolderItems(lookup, folder4);
			if (tags == null) {
				break;
			}
		}
	}
	static void collapseMatching(PermissionNode project, RowSelectTree treeArea, int[] selectedRows) {
		// Collapses every path whose node has the SOME status, below the selected rows or the root.
		TreeModel tm = treeArea.getModel();
		String[] tags = CatalogItem.getSharedKeys();
		TreePath rootPath = new TreePath(tm.getRoot());
		List<TreePath> matches = new ArrayList<>();
		collect: {
			if (selectedRows == null || selectedRows.length == 0) {
				collectMatching(project, matches, rootPath);
				if (tags != null) {
					break collect;
				}
			}
			for (int rowIndex : selectedRows) {
				TreePath pathItem = treeArea.getPathForRow(rowIndex);
				collectMatching(project, matches, pathItem);
				if (tags == null) {
					break;
				}
			}
		}
		for (TreePath hit : matches) {
			treeArea.collapsePath(hit);
			if (tags == null) {
				break;
			}
		}
	}
	private static void collectMatching(PermissionNode project, List<TreePath> matches, TreePath path) {
		// Collects, recursively, the paths whose node has the SOME status.
		String[] tags = CatalogItem.getSharedKeys();
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object owner = treeNode.getUserObject();
		if (owner instanceof TreeNode3) {
			TreeNode3 target = (TreeNode3) owner;
			CellStatus state = project.getStatus(target);
			if (state == CellStatus.SOME) {
				TreePath same = new TreePath(treeNode.getPath());
				matches.add(same);
			}
		}
		Enumeration<?> children = treeNode.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode kid = (DefaultMutableTreeNode) children.nextElement();
			TreePath nextPath = path.pathByAddingChild(kid);
			collectMatching(project, matches, nextPath);
			if (tags == null) {
				break;
			}
		}
	}
	private static void collectContained(AppContext project, List<TreePath> matches, Set<Node2> lookup, TreePath path) {
		// Collects, recursively, the paths whose item, or whose conditional node's option, is in the lookup set.
		String[] tags = CatalogItem.getSharedKeys();
		DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object owner = treeNode.getUserObject();
		match: {
			if (owner instanceof ConditionalNode) {
				ConditionalNode rule = (ConditionalNode) owner;
				Node2 found = rule.getOption();
				if (found != null && lookup.contains(found)) {
					matches.add(path);
				}
				if (tags != null) {
					break match;
				}
			}
			if (owner instanceof Node2) {
				boolean inLookupSet = lookup.contains(owner);
				if (inLookupSet) {
					matches.add(path);
				}
			}
		}
		Enumeration<?> children = treeNode.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode kid = (DefaultMutableTreeNode) children.nextElement();
			TreePath childPath = path.pathByAddingChild(kid);
			collectContained(project, matches, lookup, childPath);
			if (tags == null) {
				break;
			}
		}
	}
}
