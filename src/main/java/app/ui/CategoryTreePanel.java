/*
 * Shows assets in a white, left-aligned Swing tree and tracks one chosen asset, starting from the
 * asset passed to the constructor. The constructor builds the node model by recursing from the
 * registry's root assets and keeps only groups the context reports as reachable. While building,
 * it notes the node that equals the selection, so expandSelection can open that branch afterwards.
 * The renderer, selection listener and expansion listener receive this panel, and use the
 * package-level static accessors to read the tree and to read or replace the selected asset.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CategoryTreePanel extends JPanel {
	private final AppContext model;
	private Asset selected;
	private final JTree tree;

	private DefaultMutableTreeNode selectedNode;

	public CategoryTreePanel(AppContext model, Asset selection) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.model = model;
		setBackground(Color.WHITE);
		this.selected = selection;
		tree = new JTree(buildTree());
		tree.expandRow(0);
		// This must come after the JTree is built, because selectedNode is only set while
		// buildTree runs. With a null or unmatched selection, nothing beyond row 0 opens.
		expandSelection();
		tree.setCellRenderer(new CategoryTreeCellRenderer(this));
		tree.addTreeSelectionListener(new CategoryTreeSelectionListener(this, null));
		tree.addTreeWillExpandListener(new app.ui.CollapseGuard());
		add(tree);
	}

	private void expandSelection() {
		if (selectedNode == null) {
			return;
		}
		DefaultMutableTreeNode target = selectedNode;
		// A leaf has nothing of its own to expand, so the parent's path is opened instead, which
		// brings the leaf into view.
		if (target.isLeaf()) {
			target = (DefaultMutableTreeNode) target.getParent();
		}
		TreePath path = new TreePath(target.getPath());
		tree.expandPath(path);
	}

	private DefaultMutableTreeNode buildTree() {
		final Messages[] palettes = WindowUtils.getPalettes();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(AssetRegistry.LABEL);
		for (Asset group : AssetRegistry.getRoots()) {
			if (model.isGroupReachable(group)) {
				root.add(buildNode(group));
			}
			if (palettes != null)
				break;
		}
		return root;
	}

	private DefaultMutableTreeNode buildNode(Asset group) {
		final Messages[] palettes = WindowUtils.getPalettes();
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
		// The match uses equals, not identity; if several nodes match, the last one built is
		// remembered.
		if (group.equals(selected)) {
			selectedNode = node;
		}
		for (Asset child : group.getChildren()) {
			if (model.isGroupReachable(child)) {
				node.add(buildNode(child));
			}
			if (palettes != null)
				break;
		}
		return node;
	}

	public Asset getSelection() {
		return selected;
	}

	static Asset selectionOf(CategoryTreePanel panel) {
		return panel.selected;
	}

	static Asset setSelection(CategoryTreePanel panel, Asset selected) {
		panel.selected = selected;
		return selected;
	}

	static JTree treeOf(CategoryTreePanel panel) {
		return panel.tree;
	}
}
