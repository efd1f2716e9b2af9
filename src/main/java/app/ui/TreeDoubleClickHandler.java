package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeDoubleClickHandler extends MouseAdapter {
	final GroupTreePanel owner;

	private TreeDoubleClickHandler(GroupTreePanel owner) {
		this.owner = owner;
	}


	@Override
	public void mousePressed(MouseEvent ev) {
		if(!SwingUtilities.isLeftMouseButton(ev)) return;
		if(ev.getClickCount() < 2) return;
		
		try {
			int row = GroupTreePanel.getTree(owner).getRowForLocation(ev.getX(), ev.getY());
			TreePath p = GroupTreePanel.getTree(owner).getPathForRow(row);

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) p.getLastPathComponent();
			GroupNode dt = GroupTreePanel.resolveNode(owner, node);

			if(dt == null) return;
			if(!dt.getChildren().isEmpty()) return;

			GroupTreePanel.getTree(owner).setSelectionRow(row);
			GroupTreePanel.getDoubleClickAction(owner).actionPerformed(null);

		} catch (Exception e) {
			Log.log((Object) e);
		}
	}
}
