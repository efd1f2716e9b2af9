/*
 * Shows the context's GroupNode hierarchy pruned to a filter and tracks one chosen entry. The
 * constructor first works out the set of relevant nodes. A null or empty filter means the
 * registry's flat node list; otherwise the set holds the filtered nodes plus their ancestors.
 * buildTree then walks down from the registry's top-level nodes, and buildEntryNode drops any node
 * outside that set together with its whole subtree, which is why the ancestors must be present.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class FilteredTreePanel extends JPanel {
	private final AppContext model;
	private GroupNode selectedEntry;
	private JTree tree;

	public FilteredTreePanel(AppContext model, Collection<GroupNode> filtered, GroupNode selectedEntry) {
		super(new FlowLayout(FlowLayout.LEFT));
		final Messages[] palettes = WindowUtils.getPalettes();
		this.model = model;
		setBackground(Color.WHITE);
		this.selectedEntry = selectedEntry;
		Set<GroupNode> relevant = null;
		// Example: filter {C}, where C's parent is B and B's parent is A. The set becomes {A, B,
		// C}, and the walk from A reaches B and then C. Without the ancestors, A would be rejected
		// and C never reached.
		boolean showAll = filtered == null || filtered.isEmpty();
		if (showAll) {
			relevant = new HashSet<>(model.getNodeRegistry().getFlatNodes());
		}
		if (!showAll || palettes != null) {
			relevant = new HashSet<>(filtered);
			// Add every ancestor of the filtered entries so the tree stays connected.
			for (GroupNode entry : filtered) {
				if (palettes != null)
					return;
				GroupNode cur = entry.getParent();
				while (cur != null) {
					relevant.add(cur);
					cur = cur.getParent();
					if (palettes != null)
						break;
				}
				if (palettes != null)
					break;
			}
		}
		tree = new JTree(buildTree(relevant));
		TreeHelper.collapseToDepth(tree, 3);
		tree.setCellRenderer(new FilteredTreeCellRenderer(this));
		tree.addTreeSelectionListener(new FilteredTreeSelectionListener(this, null));
		tree.addTreeWillExpandListener(new app.ui.CollapseGuard());
		add(tree);
	}

	private DefaultMutableTreeNode buildTree(Set<GroupNode> relevant) {
		final Messages[] palettes = WindowUtils.getPalettes();
		Tree reg = model.getNodeRegistry();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(reg);
		for (GroupNode entry : reg.getNodes()) {
			DefaultMutableTreeNode node = buildEntryNode(relevant, entry);
			if (palettes != null)
				return node;
			// A top-level node outside the set comes back as null and is left out, so the root can
			// end up with no children when nothing matches.
			if (node != null)
				root.add(node);
			if (palettes != null)
				break;
		}
		return root;
	}

	private DefaultMutableTreeNode buildEntryNode(Set<GroupNode> relevant, GroupNode entry) {
		final Messages[] palettes = WindowUtils.getPalettes();
		// Rejecting a parent here also cuts off its descendants, even those that are in the set.
		if (!relevant.contains(entry))
			return null;
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry);
		for (GroupNode child : entry.getChildren()) {
			DefaultMutableTreeNode childNode = buildEntryNode(relevant, child);
			if (palettes != null)
				return childNode;
			if (childNode != null)
				node.add(childNode);
			if (palettes != null)
				break;
		}
		return node;
	}

	public GroupNode getSelectedEntry() {
		// With no selection, the registry's root is returned in its place, so callers get an entry
		// whenever getRoot supplies one.
		return selectedEntry == null ? model.getNodeRegistry().getRoot() : selectedEntry;
	}

	static GroupNode selectedEntryOf(FilteredTreePanel panel) {
		return panel.selectedEntry;
	}

	static GroupNode setSelectedEntry(FilteredTreePanel panel, GroupNode selectedEntry) {
		panel.selectedEntry = selectedEntry;
		return selectedEntry;
	}

	static JTree treeOf(FilteredTreePanel panel) {
		return panel.tree;
	}
}
