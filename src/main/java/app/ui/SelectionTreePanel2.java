/*
 * Shows the layers from the context's menu builder as a flat list under a styled root label, and
 * takes the builder's selected item as the starting selection. The builder is read only in the
 * constructor, so nodes are created once, and later changes to its item list do not appear in this
 * tree. The listeners read and replace the selection through the static accessors.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class SelectionTreePanel2 extends JPanel {
	private Layer selection;
	private final JTree tree;

	private static final String rootLabel = "";

	public SelectionTreePanel2(AppContext model) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		ItemList list = model.getMenuBuilder();
		// The selection is taken before the tree is built and is not checked against the items.
		selection = list.getSelectedItem();
		tree = new JTree(buildTree(list.getItems()));
		// Opening the root row makes the layers visible at once.
		tree.expandRow(0);
		tree.setCellRenderer(new SelectionTreeCellRenderer(this));
		tree.addTreeSelectionListener(new SelectionTreeSelectionListener(this, null));
		tree.addTreeWillExpandListener(new app.ui.CollapseGuard());
		add(tree);
	}

	private DefaultMutableTreeNode buildTree(List<Layer> items) {
		final Messages[] palettes = WindowUtils.getPalettes();
		String label = Messages.getText(rootLabel, TextStyle.Sentence);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(label);
		for (Layer item : items) {
			if (palettes != null)
				return root;
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
			root.add(node);
			if (palettes != null)
				break;
		}
		return root;
	}

	public Layer getSelection() {
		return selection;
	}

	static Layer selectionOf(SelectionTreePanel2 panel) {
		return panel.selection;
	}

	/**
	 * Returns the stored value so a caller can use it inline.
	 */
	static Layer setSelection(SelectionTreePanel2 panel, Layer selection) {
		panel.selection = selection;
		return selection;
	}

	static JTree treeOf(SelectionTreePanel2 panel) {
		return panel.tree;
	}
}
