/*
 * On a left-button double-click in a BrowserFrame tree, finds the GroupNode owning the node under
 * the pointer. Only when that owner exists and has no children does it select the row and run a
 * new AddAction2.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeDoubleClickHandler extends MouseAdapter {
	final BrowserFrame owner;

	private TreeDoubleClickHandler(BrowserFrame owner) {
		this.owner = owner;
	}


	@Override
	public void mousePressed(MouseEvent ev) {
		if(!SwingUtilities.isLeftMouseButton(ev)) return;
		if(ev.getClickCount() < 2) return;
		
		// A click off any row gives row -1 and a null path, so the cast line throws; the catch
		// logs it and nothing else happens.
		try {
			int row = BrowserFrame.getTree(owner).getRowForLocation(ev.getX(), ev.getY());
			TreePath p = BrowserFrame.getTree(owner).getPathForRow(row);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
			GroupNode dt = BrowserFrame.findItemOwnerOf(owner, node);

			if(dt == null) return;
			if(!dt.getChildren().isEmpty()) return;

			BrowserFrame.getTree(owner).setSelectionRow(row);
			new AddAction2(owner).actionPerformed(null);

		} catch (Exception e) {
			Log.log((Object) e);
		}
	}
}
