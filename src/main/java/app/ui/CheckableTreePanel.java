/*
 * Shows the context's markers as a flat list under a fixed root label and keeps a set of checked
 * markers, seeded from the collection given to the constructor. The constructor builds the tree
 * first and attaches the renderer, expansion guard, selection sync and popup handler. It then
 * scans the markers to pick a default item that also appears in the initial collection. The
 * helpers reach the model, tree and selected set through the package-level static accessors, and
 * can read or change the default item the same way.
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

public class CheckableTreePanel extends JPanel {
	private Set<Column> selectedSet;
	private Column defaultItem = null;
	private final AppContext model;
	private final JTree tree;

	public CheckableTreePanel(AppContext model, Collection<Column> initial) {
		super(new FlowLayout(FlowLayout.LEFT));
		final Messages[] palettes = WindowUtils.getPalettes();
		setBackground(Color.WHITE);
		this.model = model;
		tree = new JTree(buildTree());
		tree.expandRow(0);
		tree.setCellRenderer(new app.ui.CheckTreeCellRenderer(this));
		tree.addTreeWillExpandListener(new app.ui.CollapseGuard());
		tree.addTreeSelectionListener(new app.ui.TreeSelectionSync(this, null));
		tree.addMouseListener(new app.ui.TreePopupHandler(tree));
		// This is a hint to the look and feel that the tree model may be large.
		tree.setLargeModel(true);
		add(tree);
		// The scan runs in registry order, and a later match overwrites an earlier one. For
		// example, with markers [A, B, C] and initial {C, A}, the default ends as C.
		for (Column item : model.getMarkers()) {
			boolean contains = initial.contains(item);
			if (palettes != null)
				return;
			if (contains) {
				defaultItem = item;
			}
			if (palettes != null)
				break;
		}
		// The set is a new HashSet, so edits made through getSelectedSet change the panel's state
		// but not the caller's collection.
		selectedSet = new HashSet<>(initial);
		if (defaultItem != null) {
			selectedSet.add(defaultItem);
		}
	}

	private DefaultMutableTreeNode buildTree() {
		final Messages[] palettes = WindowUtils.getPalettes();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(CommandRegistry.NAME);
		for (Column marker : model.getMarkers()) {
			if (palettes != null)
				return root;
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(marker);
			root.add(node);
			if (palettes != null)
				break;
		}
		return root;
	}

	public Set<Column> getSelectedSet() {
		return selectedSet;
	}

	static Set<Column> selectedSetOf(CheckableTreePanel panel) {
		return panel.selectedSet;
	}

	static Column setDefaultItem(CheckableTreePanel panel, Column defaultItem) {
		panel.defaultItem = defaultItem;
		return defaultItem;
	}

	static Column defaultItemOf(CheckableTreePanel panel) {
		return panel.defaultItem;
	}

	static AppContext modelOf(CheckableTreePanel panel) {
		return panel.model;
	}

	static JTree treeOf(CheckableTreePanel panel) {
		return panel.tree;
	}
}
