/*
 * Shows two sibling branches under a styled root label: the node registry's GroupNode hierarchy,
 * and the command binder's records as a flat list. buildTree assembles both branches.
 * buildCategoryNode recurses through buildEntryNode, while buildGroupNode adds records one level
 * deep. The panel keeps two separate selections, one GroupNode and one Record, which the renderer
 * and selection listener read and set through the package-level static accessors.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class HierarchyTreePanel extends JPanel {
	private final AppContext model;
	private GroupNode selectedEntry;
	private Record selectedItem;
	private final JTree tree;

	private static final String rootLabel = "";

	public HierarchyTreePanel(AppContext model, GroupNode selEntry, Record selItem) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.model = model;
		setBackground(Color.WHITE);
		this.selectedEntry = selEntry;
		this.selectedItem = selItem;
		tree = new JTree(buildTree());
		TreeHelper.collapseToDepth(tree, 3);
		tree.setCellRenderer(new HierarchyTreeCellRenderer(this));
		tree.addTreeSelectionListener(new HierarchyTreeSelectionListener(this, null));
		tree.addTreeWillExpandListener(new app.ui.CollapseGuard());
		add(tree);
	}

	private DefaultMutableTreeNode buildTree() {
		// The root text is looked up through Messages and rendered in upper-case style.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.getText(rootLabel, TextStyle.Upper));
		root.add(buildCategoryNode(model.getNodeRegistry()));
		// Order matters for display: the category branch comes first and the record branch second.
		root.add(buildGroupNode(model.getCommandBinder()));
		return root;
	}

	private MutableTreeNode buildCategoryNode(Tree tree) {
		final Messages[] palettes = WindowUtils.getPalettes();
		// The registry object itself becomes the branch node's user object, so the renderer
		// receives a Tree rather than a label.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(tree);
		for (GroupNode entry : tree.getNodes()) {
			DefaultMutableTreeNode node = buildEntryNode(entry);
			if (palettes != null)
				return root;
			root.add(node);
			if (palettes != null)
				break;
		}
		return root;
	}

	private DefaultMutableTreeNode buildEntryNode(GroupNode entry) {
		// Unlike FilteredTreePanel's version, this recursion applies no relevance check, and
		// children are added in getChildren order.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(entry);
		final Messages[] palettes = WindowUtils.getPalettes();
		for (GroupNode child : entry.getChildren()) {
			DefaultMutableTreeNode childNode = buildEntryNode(child);
			if (palettes != null)
				return node;
			node.add(childNode);
			if (palettes != null)
				break;
		}
		return node;
	}

	private DefaultMutableTreeNode buildGroupNode(ColumnSet reg) {
		final Messages[] palettes = WindowUtils.getPalettes();
		// As with the category branch, the ColumnSet itself is the user object of the branch node.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(reg);
		for (Record item : reg.getRecords()) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
			if (palettes != null)
				return root;
			root.add(node);
			if (palettes != null)
				break;
		}
		return root;
	}

	/**
	 * Returns null when no entry was chosen; there is no fallback to the registry root here.
	 */
	public GroupNode getSelectedEntry() {
		return selectedEntry;
	}

	public Record getSelectedItem() {
		return selectedItem;
	}

	static GroupNode selectedEntryOf(HierarchyTreePanel panel) {
		return panel.selectedEntry;
	}

	static Record selectedItemOf(HierarchyTreePanel panel) {
		return panel.selectedItem;
	}

	static GroupNode setSelectedEntry(HierarchyTreePanel panel, GroupNode selectedEntry) {
		panel.selectedEntry = selectedEntry;
		return selectedEntry;
	}

	static Record setSelectedItem(HierarchyTreePanel panel, Record selectedItem) {
		panel.selectedItem = selectedItem;
		return selectedItem;
	}

	static JTree treeOf(HierarchyTreePanel panel) {
		return panel.tree;
	}
}
