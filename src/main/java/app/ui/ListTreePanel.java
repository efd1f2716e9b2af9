/*
 * Shows a caller-supplied list of records as a single level under a styled root label and holds
 * the chosen Record, starting from the one passed in. It takes no AppContext, and nothing checks
 * that the starting record is in the list. The renderer and selection listener receive this panel
 * and use the static accessors to read the tree and replace the selection.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class ListTreePanel extends JPanel {
	private Record selected;
	private final JTree tree;

	private static final String rootLabel = "";

	public ListTreePanel(List<Record> list, Record sel) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		this.selected = sel;
		tree = new JTree(buildTree(list));
		// Opening the root row shows the records straight away without a click.
		tree.expandRow(0);
		tree.setCellRenderer(new ListTreeCellRenderer(this));
		tree.addTreeSelectionListener(new ListTreeSelectionListener(this, null));
		tree.addTreeWillExpandListener(new app.ui.CollapseGuard());
		add(tree);
	}

	private DefaultMutableTreeNode buildTree(List<Record> list) {
		String label = Messages.getText(rootLabel, TextStyle.Sentence);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(label);
		final Messages[] palettes = WindowUtils.getPalettes();
		for (Record item : list) {
			if (palettes != null)
				return root;
			// Records appear in list order; an empty list leaves a bare root.
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
			root.add(node);
			if (palettes != null)
				break;
		}
		return root;
	}

	public Record getSelection() {
		return selected;
	}

	static Record selectionOf(ListTreePanel panel) {
		return panel.selected;
	}

	static Record setSelection(ListTreePanel panel, Record selected) {
		panel.selected = selected;
		return selected;
	}

	static JTree treeOf(ListTreePanel panel) {
		return panel.tree;
	}
}
