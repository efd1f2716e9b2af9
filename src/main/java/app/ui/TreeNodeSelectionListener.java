/*
 * Mirrors a selection into the owner window's left tree. It clears the left tree, resolves the
 * selected node's user object to an Item2, and if one is found, selects that item's path and
 * scrolls to it. Any exception along the way is swallowed, so an unmappable selection leaves the
 * left tree unselected.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeNodeSelectionListener implements TreeSelectionListener {

	final TreeSelectionHandler owner;
	
	TreeNodeSelectionListener(TreeSelectionHandler owner){
		this.owner = (owner);
	}
	
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		try{

			TreeWindow.getLeftTree(owner.window).clearSelection();
			try{
				Object last = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
				
				    
				Item2 match = toLocation(last);
				
				if(match!=null){
					TreePath path = TreeWindow.getLeftModel(owner.window).getTreePath(match);
					TreeWindow.getLeftTree(owner.window).setSelectionPath(path);
					TreeWindow.getLeftTree(owner.window).scrollPathToVisible(path);
				}

			        
			}
		    	catch(Exception ex){
		    		//Unmapped selections are ignored
		    	}
			
		}
		catch(Exception expected){
			//Unmapped selections are ignored
		}

	}
	
	/** Converts a selected tree value to a locatable item. */
	private Item2 toLocation(Object value){
		// Resolution order: the value itself if it is an Item2, else a TreeEntry's value as an
		// Item2, else that value as a NodeRef's second part, else null.
		if(value instanceof Item2){
			return (Item2) value;
		}

		// A value that is neither an Item2 nor a TreeEntry throws ClassCastException here, and
		// valueChanged swallows it.
		TreeEntry next = (TreeEntry) value;
		Item2 match = null;
		try{
			match = (Item2) next.getValue();
		}
		
		catch(Exception ex){
			try{
				match = ((NodeRef) next.getValue()).getSecond();
			}
			catch(Exception fail){
				match = null;
			}
		}
		
		return match;
	}

}
