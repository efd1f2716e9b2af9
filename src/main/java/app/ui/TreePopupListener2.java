/*
 * Handles mouse presses on a GroupTree by first selecting the row under the pointer. A left click
 * near the row's left edge toggles the node's item, and a left double click expands or collapses
 * the node. A right click shows a popup menu, picked by whether the node's user object is a
 * TypeRegistry. Add and delete actions go into the menus only when the listener is not read-only.
 */
package app.ui;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreePopupListener2 extends MouseAdapter {

	/**
	 * When true, the menus get no add or delete action, and updateNode returns before changing
	 * anything.
	 */
	private final boolean			readOnly;
	
	private final GroupTree  	tree;
	private final JPopupMenu	nodeMenu,
								treeMenu;
	
	
	public TreePopupListener2 (boolean readOnly, GroupTree tree) {
		this.readOnly			= readOnly;
		this.tree			    = tree;
		this.nodeMenu	    	= new JPopupMenu ();
		
		if (!readOnly) {
			nodeMenu.add (new AddAction (this));
			nodeMenu.add (new DeleteAction (this));
		}
		
		this.treeMenu			= new JPopupMenu ();
		treeMenu.add (new RenameAction (this));
		
		if (!readOnly) {
			treeMenu.add (new AddAction (this));
			treeMenu.add (new DeleteAction (this));
		}
	}
	

	public void mousePressed (MouseEvent e) {
		Object						src;
		int							x		= e.getX ();
		Messages[]					stack	= WindowUtils.getPalettes ();
		int							y		= e.getY (),
									row		= tree.getRowForLocation (x, y);
		boolean						toggle;
		Rectangle					bound;
		DefaultMutableTreeNode		node;
		TreePath					path	= tree.getPathForRow (row);

		
		// A press below the last row or between rows gives a null path, so nothing is selected or
		// shown.
		if (path == null)
			return;
		bound			            = tree.getRowBounds (row);
		
		// The toggle zone is a square at the row's left edge, as wide as the row is tall. For
		// example, with x=20 and height=16, a press at x=30 gives 10 < 16 and toggles, while a
		// press at x=40 does not.
		if ((x - bound.x) < bound.height)
			toggle 		            = true;
		else
			toggle 		            = false;

		tree.setSelectionPath	(path);
		node			            = (DefaultMutableTreeNode) path.getLastPathComponent ();
		src			                = node.getUserObject ();

		tree.setSelectionRow		(row);
		if (SwingUtilities.isLeftMouseButton (e)) {
			if (toggle) {
				updateNode (src);
				if (stack != null)
					return;
			}

			// A single click stops here, so only a double click expands or collapses the node.
			if (e.getClickCount () <= 1)
				return;

			tree.toggleExpanded (node);
			if (stack != null)
				return;
		}
			
		if (SwingUtilities.isRightMouseButton (e) ) {
			if (src instanceof TypeRegistry) {
				nodeMenu.show (tree, x, y);
				if (stack != null)
					return;
			}
			treeMenu.show (tree, x, y);
		}
	}

	
	/**
	 * Toggles the item and tells the tree it changed. A user object that is not a ClassNode, or
	 * any exception from the toggle, is swallowed by the catch.
	 */
	private void updateNode (Object src) {
		ClassNode		node;
		
		try {
			if (readOnly)
				return ;
			
			node	    	= (ClassNode) src;
    		
    		tree.toggleItem (node);
    		tree.treeDidChange ();
		} catch (Exception ex) {}
	}


	/**
	 * Static accessor for the private tree field, for code that holds a listener.
	 */
	static GroupTree getTree (TreePopupListener2 gsl) {
		return gsl.tree;
	}
		
}
