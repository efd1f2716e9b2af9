/*
 * When a node of the SelectionTree2 is newly selected, every leaf under it is added to or removed
 * from the owner's selected set as a group. The tree selection is then cleared and repainted once,
 * after all paths are handled.
 */
package app.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Updates selected state for a category subtree. */
class SubtreeSelectionListener implements TreeSelectionListener {

	@Override
	public void valueChanged(TreeSelectionEvent event) {
		
		TreePath[] paths = event.getPaths();
		if(paths!=null){
			for(int x=0; x<paths.length; x++){
				
				
				if(event.isAddedPath(x)){
					 DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[x].getLastPathComponent();
					 CheckState select = SelectionTree2.nodeStateOf(owner, node);

						// Any state other than Y, such as N or H, adds all the leaves; Y removes
						// them.
						updateSubtree(node, select!=CheckState.Y);
					
				}
			}
			
			//forcibly unselect selections
			owner.removeSelectionPaths(owner.getSelectionPaths());
			owner.repaint();
		}
		
	}
	
	/** Updates a subtree to match a selected lock state. */
	private void updateSubtree(DefaultMutableTreeNode node, boolean lock){
		// Only leaves change the set, so a selected leaf acts on itself alone.
		if(node.getChildCount()==0){
			Object object = node.getUserObject();
			if(lock){
				// Adding casts the user object to Config, while removing takes it without a cast.
				SelectionTree2.selectedOf(owner).add((Config) object);
			}
			else{
				SelectionTree2.selectedOf(owner).remove(object);
			}
		}
		
		for(int q=0; q<node.getChildCount(); q++){
			updateSubtree((DefaultMutableTreeNode) node.getChildAt(q), lock);

		}
		
	}
	
	final SelectionTree2 owner;
	
	private SubtreeSelectionListener(SelectionTree2 owner){
		this.owner = (owner);
	}

	SubtreeSelectionListener(SelectionTree2 owner, ConstructorTagA tag){
		this(owner);
	}

}
