/*
 * On a mouse press in an ItemTree2, finds the node under the pointer and, if it is an
 * ItemTreeNode, calls its onClick. It then calls treeDidChange on the tree.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class TreeNodeClickListener extends MouseAdapter {
	@Override
	public void mousePressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();

		int row = tree.getRowForLocation(x, y);
		TreePath path = tree.getPathForRow(row);
		// A press off every row gives row -1, for which getPathForRow returns null, so presses on
		// empty space are ignored.
		if (path == null)
			return;
		Object node = path.getLastPathComponent();
		if (node instanceof ItemTreeNode) {
			((ItemTreeNode) node).onClick();
			// treeDidChange makes the tree re-lay out and repaint.
			tree.treeDidChange();
		}
	}

	TreeNodeClickListener(ItemTree2 tree2) {
		this.tree = tree2;
	}

	final ItemTree2 tree;

}
