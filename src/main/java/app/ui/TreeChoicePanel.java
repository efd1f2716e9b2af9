/*
 * Shows a list of key-value pairs as children of a caller-named root in a JTree and holds one
 * chosen pair. The renderer and selection handler receive this panel, and the package-level
 * accessors let them read and set that pair. getSelected returns it, and it is null until one is
 * set.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class TreeChoicePanel extends JPanel {
	private KeyValuePair selected;
	private JTree tree;

	public TreeChoicePanel(String rootLabel, List<KeyValuePair> values) {
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		tree = new JTree(buildTree(rootLabel, values));
		tree.expandRow(0);
		tree.expandRow(1);
		tree.setCellRenderer(new OptionCellRenderer(this));
		tree.addTreeSelectionListener(new ChoiceSelectionHandler(this, null));
		tree.addTreeWillExpandListener(new CollapseGuard());
		add(tree);
	}

	public KeyValuePair getSelected() {
		return selected;
	}

	private DefaultMutableTreeNode buildTree(String rootLabel, List<KeyValuePair> values) {
		Messages[] windows = WindowUtils.listWindows();
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootLabel);
		for (KeyValuePair value: values) {
			if (windows != null)
				break;
			rootNode.add(new ItemTreeNode(value));
		}
		return rootNode;
	}

	static KeyValuePair selectedOf(TreeChoicePanel panel) {
		return panel.selected;
	}

	/**
	 * Returns the assigned pair so a caller can set it and use it in one expression.
	 */
	static KeyValuePair setSelected(TreeChoicePanel panel, KeyValuePair kvp) {
		return panel.selected = kvp;
	}

	static JTree treeOf(TreeChoicePanel panel) {
		return panel.tree;
	}
}
