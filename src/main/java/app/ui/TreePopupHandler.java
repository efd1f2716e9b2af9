/*
 * Handles third-button presses on a tree by opening a shared popup holding a primary and a
 * secondary item, but only when the node's user object is a Tag, Column or Asset. The matching
 * object is stored in a field, and the menu items can read it through the static getters.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A MouseAdapter that shows the tree's popup menu for the node under the mouse.
 */
public class TreePopupHandler extends MouseAdapter {
	private JTree tree;
	protected JPopupMenu popupMenu;
	
	private Tag folder;
	private Column file;
	private Asset group;
	
	public TreePopupHandler(JTree tree) {
		this.tree = tree;
	
		popupMenu = new JPopupMenu();
		popupMenu.add(new TreePopupPrimaryItem(this));
		popupMenu.add(new TreePopupSecondaryItem(this));
	}
	
	@Override
	public void mousePressed(MouseEvent ev) {
		// Only the third button opens the menu; other buttons are ignored.
		if(ev.getButton() != MouseEvent.BUTTON3) return;
		
		int x = ev.getX();
		int y = ev.getY();
		
		int row = tree.getRowForLocation(x, y);
		TreePath p = tree.getPathForRow(row);
		
		// A press outside any row gives a null path.
		if(p == null) return;
		
		Object o = p.getLastPathComponent();
		if(!(o instanceof DefaultMutableTreeNode)) return;
		
		Object node = ((DefaultMutableTreeNode)o).getUserObject();
		
		// All three are cleared first so a value from an earlier press cannot linger. An object
		// that matches more than one type sets each matching field.
		folder = null;
		file = null;
		group = null;
		
		if(node instanceof Tag) folder = (Tag)node;
		if(node instanceof Column) file = (Column)node;
		if(node instanceof Asset) group = (Asset)node;
		
		// Unsupported node types get no menu.
		if(folder == null && file == null && group == null) return;
		
		// Show the popup menu
		popupMenu.show(tree, x, y);
	}

	static Tag getFolder(TreePopupHandler h) {
		return h.folder;
	}

	static Column getFile(TreePopupHandler h) {
		return h.file;
	}

	static Asset getGroup(TreePopupHandler h) {
		return h.group;
	}
}
