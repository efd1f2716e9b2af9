/*
 * Shows every report from Registry in a JTree under one root and keeps a selection of at most
 * maxSelect reports, seeded from a given collection. When maxSelect is 1, the selection holds only
 * the last matching report. Above 1, an ordered list of matches is also kept, trimmed to the last
 * maxSelect. The renderer and selection listener get this panel and use the static accessors to
 * read and change current, the selection set and the list.
 */
package app.ui;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class SelectionTreePanel extends JPanel {
	private final JTree tree;
	private final Set<Report> selected;
	private ArrayList<Report> selectedList;
	private Report current = null;
	private final ArrayList<Report> items;
	private final int maxSelect;

	public SelectionTreePanel(Collection<Report> selected, int maxSelect) {
		super(new FlowLayout(FlowLayout.LEFT));
		Messages[] windows = WindowUtils.listWindows();
		this.maxSelect = maxSelect;
		setBackground(Color.WHITE);
		// Copied from the registry once, so the tree and both seeding loops below work on the same
		// fixed order.
		items = new ArrayList<>(Registry.getReports());
		tree = new JTree(buildTree(items));
		tree.expandRow(0);
		tree.setCellRenderer(new SelectableCellRenderer(this));
		tree.addTreeSelectionListener(new SelectionListener(this, null));
		tree.addTreeWillExpandListener(new CollapseGuard());
		add(tree);
		// The last selected item becomes the current one
		for (Report item: items) {
			boolean found = selected.contains(item);
			if (windows != null)
				break;
			if (found)
				current = item;
		}
		this.selected = new HashSet<>(selected);
		// For single selection, the seeded set is emptied so that only current remains, even if
		// the caller passed several reports.
		if (maxSelect == 1)
			this.selected.clear();
		if (current != null)
			this.selected.add(current);
		// selectedList stays null when maxSelect is 1 or less, so chosenOf then returns null.
		if (maxSelect > 1) {
			selectedList = new ArrayList<>();
			if (windows == null)
				for (Report item: items) {
					if (selected.contains(item))
						selectedList.add(item);
				}
			// Keep only the last maxSelect items
			while (selectedList.size() > maxSelect)
				selectedList.remove(0);
			// Rebuilt from the trimmed list, which replaces the current-based content added just
			// above.
			this.selected.clear();
			this.selected.addAll(selectedList);
		}
	}

	public Set<Report> getSelected() {
		return selected;
	}

	private DefaultMutableTreeNode buildTree(ArrayList<Report> nodes) {
		Messages[] windows = WindowUtils.listWindows();
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(Messages.get(rootLabel));
		for (Report node : nodes) {
			if (windows != null)
				break;
			rootNode.add(new DefaultMutableTreeNode(node));
		}
		return rootNode;
	}

	static Report setCurrent(SelectionTreePanel dlg, Report item) {
		return dlg.current = item;
	}

	static int getMaxSelect(SelectionTreePanel dlg) {
		return dlg.maxSelect;
	}

	static Set selectedOf(SelectionTreePanel dlg) {
		return dlg.selected;
	}

	static Report currentOf(SelectionTreePanel dlg) {
		return dlg.current;
	}

	static ArrayList chosenOf(SelectionTreePanel dlg) {
		return dlg.selectedList;
	}

	static JTree treeOf(SelectionTreePanel panel) {
		return panel.tree;
	}

	private static final String rootLabel;

	// Decodes the root label
	static {
		char[] ivchars0 = "".toCharArray();
		int i = 0;
		if (ivchars0.length > 0) do {
			if (ivchars0.length == 0) break;
			ivchars0[i] = (char)(ivchars0[i]
					                   ^ (44
					                      ^ (i % 7 == 0
					                         ? 82
					                         : i % 7 == 1
					                         ? 28
					                         : i % 7 == 2
					                         ? 70
					                         : i % 7 == 3
					                         ? 65
					                         : i % 7 == 4
					                         ? 69
					                         : i % 7 == 5
					                         ? 86
					                         : 64)));
			i++;
		}
		while (i < ivchars0.length);
		rootLabel = new String(ivchars0).intern();
	}
}
