/*
 * Supplies per-row tooltips for a tree: on hover it finds the node under the mouse, reads its user
 * object as a MemberNode and returns that object's describe() text, or returns no tooltip when the
 * point is off every row or when a cast or call throws.
 */
package app.ui;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class ToolTipTree extends JTree {

	final BrowserFrame owner;
	
	ToolTipTree(BrowserFrame owner, TreeNode root) {
		super(root);
		this.owner = owner;
	}

    @Override
    public String getToolTipText(MouseEvent evt) {
       	try {
    		TreePath p = getPathForLocation(evt.getX(), evt.getY());
    		if (p == null)
    			return null;
    		
    		DefaultMutableTreeNode node =(DefaultMutableTreeNode)p.getLastPathComponent();
    		MemberNode leaf = (MemberNode)node.getUserObject();
    		return leaf.describe();
    	}
    	catch (Exception ex) {
    		return null;
    	}
    }    
}
