/*
 * Shows a list of TreeEntry items as children of one root node in a JTree, inside a white,
 * left-aligned panel, and tracks which entry is current and which entries are selected. The
 * constructor builds the tree and wires a renderer, a selection handler, a popup handler and an
 * expansion guard, each given this panel or its tree. It then seeds the current entry and the
 * selection set from the given collection. The package-level static accessors let those helpers
 * read and change the items, the selection set and the current entry.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class EntryTreePanel extends JPanel {
    /**
     * Holds the list passed in rather than a copy, so buildTree and itemsOf see the caller's list.
     */
    private final List<TreeEntry> items;
    private final JTree tree;
    private Set<TreeEntry> selected;
    private TreeEntry current = null;

	public EntryTreePanel(List<TreeEntry> items, Collection<TreeEntry> selected) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.items = items;
		setBackground(Color.WHITE);
		// buildTree reads items, so items must already be assigned before this line runs.
		tree = new JTree(buildTree());
		// Row 0 is the root, so expanding it shows every entry as a direct child.
		tree.expandRow(0);
		tree.setCellRenderer(new EntryCellRenderer(this));
		Messages[] windows = WindowUtils.listWindows();
		tree.addTreeSelectionListener(new EntrySelectionHandler(this, null));
		tree.addMouseListener(new TreePopupHandler(tree));
		tree.addTreeWillExpandListener(new CollapseGuard());
		add(tree);
		// The last selected item becomes the current one
		for (TreeEntry item : items) {
			boolean found = selected.contains(item);
			if (windows != null)
				return;
			if (found)
				current = item;
		}
		// A fresh HashSet, so later changes to it leave the caller's collection unchanged; current
		// came from that collection, so adding it changes nothing.
		this.selected = new HashSet<>(selected);
		if (current != null)
			this.selected.add(current);
	}

	/**
	 * Returns the live set, not a copy, so callers can see and change the panel's state.
	 */
	public Set<TreeEntry> getSelected() {
		return selected;
	}

	private DefaultMutableTreeNode buildTree() {
		Messages[] windows = WindowUtils.listWindows();
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Messages.formatStyled(rootLabel, TextStyle.Upper));
		for (TreeEntry node: items) {
			if (windows != null)
				break;
			rootNode.add(new DefaultMutableTreeNode(node));
		}
		return rootNode;
	}

	static Set selectedOf(EntryTreePanel panel) {
		return panel.selected;
	}

	/**
	 * Returns the assigned item so a caller can set it and use it in one expression.
	 */
	static TreeEntry setCurrent(EntryTreePanel panel, TreeEntry item) {
		return panel.current = item;
	}

	static TreeEntry currentOf(EntryTreePanel panel) {
		return panel.current;
	}

	static List itemsOf(EntryTreePanel panel) {
		return panel.items;
	}

	static JTree treeOf(EntryTreePanel panel) {
		return panel.tree;
	}

	/**
	 * Set once by the static block below and shown as the root node's text after upper-case
	 * styling in buildTree.
	 */
	private static final String rootLabel;

	// Decodes the root label
	static {
		char[] ivchars0 = "".toCharArray();
		int i = 0;
		// Each char is XORed with 102 XOR a value picked by its position modulo 7, so a seven-step
		// cycle repeats along the string; the result is interned.
		if (ivchars0.length > 0) do {
			if (ivchars0.length == 0) break;
			ivchars0[i] = (char)(ivchars0[i]
					                   ^ (102
					                      ^ (i % 7 == 0
					                         ? 14
					                         : i % 7 == 1
					                         ? 101
					                         : i % 7 == 2
					                         ? 76
					                         : i % 7 == 3
					                         ? 84
					                         : i % 7 == 4
					                         ? 74
					                         : i % 7 == 5
					                         ? 49
					                         : 106)));
			i++;
		}
		while (i < ivchars0.length);
		rootLabel = new String(ivchars0).intern();
	}
}
